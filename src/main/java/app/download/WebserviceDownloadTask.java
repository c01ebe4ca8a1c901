/*
 * Downloads a chosen set of webservice resources in parallel, either as HEAD checks or into files
 * under the webservices directory. The caller picks the set with excludeWebservices or the update
 * mode, optionally calls setHeadOnly, then runs the task in the background through start or on the
 * current thread through loadSync. Both paths run doInBackground. It turns each Webservice into a
 * WebserviceRequest, downloads them on a thread pool, and fills each request with its result and
 * an ETag change flag. Failures come back as a TaskResult carrying an error message.
 */
package app.download;

import static app.extensions.NetworkUtilsKt.hasEtagChanged;
import static app.extensions.NetworkUtilsKt.storeEtag;

import android.os.AsyncTask;
import android.util.Log;

import app.legacy.usecase.DebugModeStore;
import app.res.StringIds;

import okhttp3.OkHttpClient;

import de.elmenex.messeapp.core.legacy.tools.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.inject.Inject;

import app.update.UpdateController;

public class WebserviceDownloadTask extends AsyncTask<Void, Void, WebserviceDownloadTask.TaskResult>
{
  /**
   * Set only by start, so it is null on the loadSync path.
   */
  private DownloadListener listener;
  private UpdateController.UpdateType mode;

  private OkHttpClient client;
  private DebugModeStore settings;
  private boolean headOnly;
  /**
   * Services to fetch. Once filled, by excludeWebservices or by the first collectWebservices call,
   * the set is kept, so later runs on the same instance ignore the mode.
   */
  private Set<Webservice> pending;

  @Inject
  WebserviceDownloadTask(OkHttpClient client, DebugModeStore settings)
  {
    this.client = client;
    this.settings = settings;
    pending = new HashSet<>();
  }

  /**
   * Uses mkdir, so only the last path element is created, and its result is ignored.
   */
  private void createWebservicesDir()
  {
    File dir = new File(AppUtils.getFilesPath() + "webservices");
    if(!dir.exists())
    {
      dir.mkdir();
    }
  }

  /**
   * Maps a service to its URL string resource and its file name. A value with no case here throws
   * IllegalArgumentException.
   */
  private WebserviceRequest describe(Webservice webservice)
  {
    switch(webservice)
    {
      case NEWS_CATEGORIES: return new WebserviceRequest(StringIds.webservice_news_categories, "newsCategories.xml");
      case PERSONS: return new WebserviceRequest(StringIds.webservice_persons, "persons.xml");
      case PERSON_CATEGORIES: return new WebserviceRequest(StringIds.webservice_person_categories, "personCategories.xml");
      case PERSON_FUNCTIONS: return new WebserviceRequest(StringIds.webservice_person_functions, "personFunctions.xml");
      case SPONSORS: return new WebserviceRequest(StringIds.webservice_sponsors, "sponsors.xml");
      case EXHIBITORS: return new WebserviceRequest(StringIds.webservice_exhibitors, "exhibitors.xml");
      case CATEGORIES: return new WebserviceRequest(StringIds.webservice_categories, "categories.xml");
      case STAND_BINDING_CATEGORIES: return new WebserviceRequest(StringIds.webservice_stand_binding_categories, "standBindingCategories.xml");
      case EVENTS: return new WebserviceRequest(StringIds.webservice_events, "events.xml");
      case EVENT_CATEGORIES: return new WebserviceRequest(StringIds.webservice_event_categories, "eventCategories.xml");
      case EVENTDATE_CATEGORIES: return new WebserviceRequest(StringIds.webservice_eventdate_categories, "eventDateCategories.xml");
      case CUSTOM_ENTITIES: return new WebserviceRequest(StringIds.webservice_custom_entities, "sfi.xml");
      case CUSTOM_ENTITY_CATEGORIES: return new WebserviceRequest(StringIds.webservice_custom_entity_categories, "sfiCategories.xml");
      case HALLS: return new WebserviceRequest(StringIds.webservice_halls, "halls.xml");
      case MATCH_CATEGORIES: return new WebserviceRequest(StringIds.webservice_match_categories, "matchCategories.xml");
      case SOTUSER_CATEGORIES: return new WebserviceRequest(StringIds.webservice_sotuser_categories, "sotUserCategories.xml");
      case PRODUCTS: return new WebserviceRequest(StringIds.webservice_products, "products.xml");
      case PRODUCT_CATEGORIES: return new WebserviceRequest(StringIds.webservice_product_categories, "productCategories.xml");
      case TRADEMARKS: return new WebserviceRequest(StringIds.webservice_trademarks, "trademarks.xml");
      case TRADEMARK_CATEGORIES: return new WebserviceRequest(StringIds.webservice_trademark_categories, "trademarkCategories.xml");
      case JOBOFFER_CATEGORIES: return new WebserviceRequest(StringIds.webservice_joboffer_categories, "jobOfferCategories.xml");
      case EXHIBITOR_NEWS_CATEGORIES: return new WebserviceRequest(StringIds.webservice_exhibitor_news_categories, "exhibitorNewsCategories.xml");
      case DYNAMIC_CONFIG: return  new WebserviceRequest(StringIds.webservice_dynamic_config, "config.json");
    }
    throw new IllegalArgumentException("unknown webservice: " + webservice);
  }

  /**
   * With nothing pending, FULL selects every Webservice value and NEWS selects three. Any other
   * mode leaves the set empty, which gives an empty map and no downloads. Example: after
   * excludeWebservices(EVENTS) the set holds every value but EVENTS, so even a NEWS run fetches
   * all of those.
   */
  private Map<Webservice, WebserviceRequest> collectWebservices()
  {
    if (pending.isEmpty()) {
      if(mode == UpdateController.UpdateType.FULL)
      {
        pending = new HashSet<Webservice>(Arrays.asList(Webservice.values()));
      }
      else if(mode == UpdateController.UpdateType.NEWS)
      {
        pending.add(Webservice.NEWS_CATEGORIES);
        pending.add(Webservice.PERSONS);
        pending.add(Webservice.PERSON_FUNCTIONS);
      }
    }

    Map<Webservice, WebserviceRequest> webservices = new HashMap<Webservice, WebserviceRequest>();
    for(Webservice webservice : pending)
    {
      webservices.put(webservice, describe(webservice));
    }

    return webservices;
  }

  @Override
  protected TaskResult doInBackground(Void... params)
  {
    // At most five downloads run at once. The finally block shuts the pool down on every return
    // path.
    final ExecutorService executor = Executors.newFixedThreadPool(5);
    TaskResult result = new TaskResult();
    try
    {
      List<FileDownloader<Webservice>> callables = new ArrayList<>();
      Map<Webservice, WebserviceRequest> webservices = collectWebservices();
      for(Webservice downloadId : webservices.keySet())
      {
        // Cancellation is checked only here and between results after invokeAll. A cancelled run
        // returns with neither an error nor a map.
        if(isCancelled())
        {
          return result;
        }
        WebserviceRequest request = webservices.get(downloadId);
        FileDownloader<Webservice> downloader = new FileDownloader<>();
        downloader.setDownloadId(downloadId);
        downloader.setUrl(request.url);
        if(headOnly)
        {
          downloader.setMode(FileDownloader.DownloadMode.HEAD_REQUEST);
        }
        else
        {
          downloader.setMode(FileDownloader.DownloadMode.TO_FILE);
          downloader.setTargetPath(request.filePath);
        }
        downloader.setClient(client);
        callables.add(downloader);
      }

      int index = 0;
      // invokeAll blocks until every downloader has finished and returns futures in callables
      // order, which lets index pair each future with its downloader's URL.
      List<Future<app.download.DownloadResult<Webservice>>> futures = executor.invokeAll(callables);
      for(Future<app.download.DownloadResult<Webservice>> future : futures)
      {
        if(isCancelled())
        {
          executor.shutdownNow();
          return result;
        }
        String url = callables.get(index).getUrl();
        try
        {
          app.download.DownloadResult<Webservice> download = future.get();
          // A result whose responseText is 403 drops that service from the map and logs it,
          // without failing the run.
          if (download.responseText == 403)
          {
            webservices.remove(download.downloadId);
            Log.w("DownloadFiles", "webservice not available: " + download.url);
            index++;
          }
          else if (!download.succeeded)
          {
            // The first unsuccessful download ends the run with an error message but no exception.
            result.errorMessage = "cannot load webservice " + url;
            return result;
          }
          else
          {
            WebserviceRequest request = webservices.get(download.downloadId);
            request.changed = hasEtagChanged(download.response);
            // The ETag is stored only when the body was downloaded, so a HEAD run leaves the
            // stored ETag unchanged.
            if(!headOnly)
            {
              storeEtag(download.response);
            }
            request.response = download;
            // With this debug setting on, the exception is thrown after the request is filled, and
            // the catch below reports it as a load failure for this URL.
            if (settings.getUpdatesAlwaysFailing())
            {
              throw new RuntimeException("failing updates enabled");
            }
            index++;
          }
        }
        catch (Exception e)
        {
          result.errorMessage = "cannot load webservice " + url;
          result.exception = e;
          return result;
        }
      }

      // Set only when every result was handled; services dropped for 403 are missing from it.
      result.webservices = webservices;
    }
    catch (InterruptedException e)
    {
      result.errorMessage = "cannot load webservice";
      result.exception = e;
    }
    finally
    {
      executor.shutdown();
    }
    return result;
  }

  /**
   * Replaces the pending set with every Webservice value except the given ones. It must be called
   * before start or loadSync to take effect.
   */
  public void excludeWebservices(Webservice ... webservices)
  {
    pending = new HashSet<Webservice>(Arrays.asList(Webservice.values()));
    pending.removeAll(Arrays.asList(webservices));
  }

  public void start(UpdateController.UpdateType mode, DownloadListener listener)
  {
    this.mode = mode;
    this.listener = listener;
    // AsyncTask allows execute only once per instance, so each run needs a new task.
    execute();
  }

  /**
   * Runs the same work on the calling thread, creating the directory first as onPreExecute would.
   * An error result becomes an IOException, and the listener is never called.
   */
  public Map<Webservice, WebserviceRequest> loadSync(UpdateController.UpdateType mode) throws IOException
  {
    this.mode = mode;
    createWebservicesDir();
    TaskResult result = doInBackground();
    if (result.errorMessage != null)
    {
      Log.e("DownloadFiles", result.errorMessage, result.exception);
      throw new IOException(result.errorMessage, result.exception);
    }
    return result.webservices;
  }

  @Override
  protected void onCancelled(TaskResult result)
  {
    // Called on the main thread instead of onPostExecute after cancel.
    listener.onCancel2();
  }

  @Override
  protected void onPostExecute(TaskResult result)
  {
    // A non-null errorMessage marks failure. exception may be null when a download failed without
    // throwing.
    if (result.errorMessage != null)
    {
      Log.e("DownloadFiles", result.errorMessage, result.exception);
      listener.onError();
    }
    else
    {
      listener.onSuccess(result.webservices);
    }
  }

  /**
   * Read by doInBackground, so it must be set before the run starts.
   */
  public void setHeadOnly(boolean headOnly)
  {
    this.headOnly = headOnly;
  }

  @Override
  protected void onPreExecute()
  {
    createWebservicesDir();
  }

  public interface DownloadListener
  {
    void onSuccess(Map<Webservice, WebserviceRequest> webservices);

    void onError();

    void onCancel2();
  }

  /**
   * webservices is set only on full success and errorMessage only on failure. Both stay null after
   * a cancelled run.
   */
  static class TaskResult
  {
    public Map<Webservice, WebserviceRequest> webservices;
    public String errorMessage;
    public Exception exception;
  }
}
