package app.ui.callbacks;

/**
 * Implemented by the UI layer to build view items from their callbacks and to show or hide them.
 */
public interface ViewCallbacks {
    void showView(androidx.appcompat.view.ActionMode mode);
    androidx.appcompat.view.ActionMode createView(androidx.appcompat.view.ActionMode.Callback callback);
    void hideView(androidx.appcompat.view.ActionMode mode);
}
