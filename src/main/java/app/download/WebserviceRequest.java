/*
 * Describes one webservice download: its URL, built by filling placeholders in a string resource,
 * and its target file under the webservices directory. WebserviceDownloadTask later fills response
 * and changed.
 */
package app.download;

import android.os.Build;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import app.res.AppHolder;

import java.util.Locale;

public class WebserviceRequest
{
  public DownloadResult<Webservice> response;
  public String url;
  public String filePath;
  public boolean changed;

  public WebserviceRequest(int webServiceName, String fileName)
  {
    url = AppUtils.resString2(webServiceName);
    // The three language placeholders all receive the default locale's language, and the API
    // version is fixed at 25. String.replace leaves the text unchanged when a placeholder is
    // absent.
    url = url.replace("{$backendUrl}", AppHolder.getService().getBackendUrl())
        .replace("{$backendApiVersion}", Integer.toString(25))
        .replace("{$topic}", AppHolder.getService().getTopicManager().getCurrentTopic().getId())
        .replace("{$environmentKind}", AppUtils.getEnvironmentSuffix())
        .replace("{$lang}", Locale.getDefault().getLanguage())
        .replace("{$deviceLang}", Locale.getDefault().getLanguage())
        .replace("{$dataLang}", Locale.getDefault().getLanguage())
        .replace("#androidversion", "" + Build.VERSION.SDK_INT)
        .replace("#screensize", AppUtils.getScreenSizeName())
        .replace("#screendensity", AppUtils.getDensityBucket())
        .replace("#appversion", AppUtils.getVersionName());

    filePath = AppUtils.getFilesPath() + "webservices/" + fileName;
  }
}
