/*
 * Static helpers that write a JsonS3Webservice and a NewsSource straight into the matching fields
 * of a given NewsSourceParser, one field per method.
 */
package app.newsupdate;

import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;

import app.news.NewsSource;

public final class UpdateJobBinder {

    public static void setWebservice(NewsSourceParser newsSourceParser, JsonS3Webservice jsonS3Webservice) {
        newsSourceParser.jsonS3Webservice = jsonS3Webservice;
    }

    public static void setSettings(NewsSourceParser newsSourceParser, NewsSource nativeNewsSource) {
        newsSourceParser.nativeNewsSource = nativeNewsSource;
    }

}
