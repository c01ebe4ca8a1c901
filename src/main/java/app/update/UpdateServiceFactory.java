/*
 * Builds an UpdateController from an activity tracker, a topic manager, a preference store and six
 * providers. It performs no logic of its own, so changing the controller's constructor means
 * changing the signature here to match.
 */
package app.update;

import app.download.WebserviceDownloadTask;
import app.res.TopicManager;
import app.runtime.ActivityTracker;

import de.elmenex.messeapp.core.legacy.tools.PreferenceStore2;
import de.elmenex.messeapp.core.legacy.update.json.JsonS3Webservice;
import de.elmenex.messeapp.core.legacy.update.json.JsonWebservice;
import de.elmenex.messeapp.core.legacy.update.xml.XmlWebservice;

import io.realm.Realm;

import javax.inject.Provider;

public final class UpdateServiceFactory implements e8.e {
  /**
   * Arguments go to the constructor in the same order they arrive. The providers are handed over
   * without calling get, so nothing is obtained from them here.
   */
  public static UpdateController newInstance(ActivityTracker activityTracker,
                                             Provider<Realm> realmProvider,
                                             TopicManager topicManager,
                                             Provider<WebserviceDownloadTask> downloadTaskProvider,
                                             Provider<UpdateTransaction> transactionProvider,
                                             Provider<JsonWebservice> jsonWebserviceProvider,
                                             Provider<JsonS3Webservice> jsonS3WebserviceProvider,
                                             Provider<XmlWebservice> xmlWebserviceProvider,
                                             PreferenceStore2 preferenceStore) {
    return new UpdateController(activityTracker,realmProvider,topicManager,downloadTaskProvider,transactionProvider,jsonWebserviceProvider,jsonS3WebserviceProvider,xmlWebserviceProvider,preferenceStore);
  }
}
