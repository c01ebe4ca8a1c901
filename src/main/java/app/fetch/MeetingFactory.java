/*
 * Provides MeetingResource from MeetingResourceModule with the Retrofit builder, URL and topic,
 * throwing if the result is null.
 */
package app.fetch;

import de.elmenex.messeapp.core.legacy.match.MeetingResource;

import app.res.Topic;

import e8.e;

import retrofit2.Retrofit;

public final class MeetingFactory implements e {
  public static MeetingResource newInstance(Retrofit.Builder builder, String url, Topic topic) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(MeetingResourceModule.Companion.provideMeetingResource(builder, url, topic));
  }
}
