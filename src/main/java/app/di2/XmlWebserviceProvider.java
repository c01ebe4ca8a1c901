/*
 * Builds the XmlWebservice via ApiModule from a Retrofit builder, an unbuilt OkHttpClient.Builder,
 * the TopicHeaderInterceptor and a base URL; a null result throws a NullPointerException.
 */
package app.di2;

import de.elmenex.messeapp.core.legacy.update.xml.XmlWebservice;

import retrofit2.Retrofit;

public final class XmlWebserviceProvider implements e8.e {
  public static XmlWebservice provide(Retrofit.Builder builder, okhttp3.OkHttpClient.Builder clientBuilder,
      app.http.TopicHeaderInterceptor interceptor, String baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.createXmlWebservice(builder, clientBuilder, interceptor, baseUrl));
  }
}
