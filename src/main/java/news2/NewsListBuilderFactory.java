/*
 * Static factory that creates a NewsListBuilder from a NewsList provider.
 */
package news2;

import e8.e;

import javax.inject.Provider;

public final class NewsListBuilderFactory implements e {
  public static NewsListBuilder newInstance(Provider<NewsList> instanceProvider) {
    return new NewsListBuilder(instanceProvider);
  }
}
