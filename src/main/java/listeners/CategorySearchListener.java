/*
 * Callback that receives the query text when a category search is run.
 */
package listeners;

public interface CategorySearchListener {
    void onSearch(String query);
}
