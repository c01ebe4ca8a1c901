/*
 * Supplies the Topic that AppProvidersModule.provideCurrentTopic derives from the TopicManager; a
 * null result throws a NullPointerException.
 */
package app.di2;

import app.res.TopicManager;

public final class ProjectionProvider implements e8.e {
  public static app.res.Topic provide(TopicManager topicManager) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(AppProvidersModule.INSTANCE.provideCurrentTopic(topicManager));
  }
}
