/*
 * Callbacks for loading home-page articles: start, then two success results.
 */
package alvonia.com.iconnectyou.models;

public interface FetchHomePageArticles {

    public void onStart();

    public void onFeaturedArticlesFetched(boolean success);

    public void onHomeArticlesFetched(boolean success);
}
