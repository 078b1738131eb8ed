/*
 * Menu entries as a plain enum with no attached codes.
 */
package app.model.types;

public enum MenuItem2 {
    Bookmark,
    Category,
    GlobalTrainingCatalog,
    History,
    Settings,
    About,
    Feedback,
    ProviderSearch,
    Wellness
}
