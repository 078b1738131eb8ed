/*
 * Three article view modes, with no explicit integer codes attached.
 */
package app.model.types;

public enum ArticleViewType {
    ArticleList,
    Article,
    ArticleSearchList
}
