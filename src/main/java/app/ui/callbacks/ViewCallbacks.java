package app.ui.callbacks;

/**
 * Implemented by the UI layer to build view items from their args and to show or hide them.
 */
public interface ViewCallbacks {
    void showView(i.b_2 view);
    i.b_2 createView(i.b_2.a_2 args);
    void hideView(i.b_2 viewItem);
}
