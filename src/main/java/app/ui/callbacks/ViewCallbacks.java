package app.ui.callbacks;

/**
 * Implemented by the UI layer to build view items from their args and to show or hide them.
 */
public interface ViewCallbacks {
    void showView(androidx.appcompat.view.ActionMode view);
    androidx.appcompat.view.ActionMode createView(androidx.appcompat.view.ActionMode.Callback args);
    void hideView(androidx.appcompat.view.ActionMode viewItem);
}
