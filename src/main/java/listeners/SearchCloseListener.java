/*
 * Callback fired when the search view is closed.
 */
package listeners;

public interface SearchCloseListener {
    void onSearchClosed();
}
