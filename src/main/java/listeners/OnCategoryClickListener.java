/*
 * Callback that receives the id and name of the tapped category.
 */
package listeners;

public interface OnCategoryClickListener {
    void onCategoryClick(String categoryId, String categoryName);
}
