/*
 * Holds one article, either parsed from a server JSON object or built from given values, plus a
 * rowType that tells a list which kind of row it is. Besides the public rowType, only the bookmark
 * flag, title and URL can change after construction.
 */
package alvonia.com.iconnectyou.models;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;

public class Article {

    /**
     * Values for rowType: a normal article row or a view-pager row.
     */
    public static final int ROW_TYPE_ARTICLE = 1;
    public static final int ROW_TYPE_VIEW_PAGER = 2;

    /**
     * Public and writable, unlike the other fields, which go through getters and setters.
     */
    public int rowType;
    private int id;
    private String articleTitle;
    private String articleBody;
    private String articleUrl;
    private String articleReadTime;
    private String articlePublishDate;
    private String articleImage;
    private String articleCategory;
    private boolean isArticleBookmarked;

    public Article(int id, String articleTitle, int rowType) {
        this.id = id;
        this.articleTitle = articleTitle;
        this.rowType = rowType;
    }

    /**
     * Only "Id" and "ArticleTitle" are required. The other keys use opt*, which gives "" or false
     * when the key is absent. articleUrl is never read from JSON and is set only through
     * setArticleUrl. An article read from JSON is a plain article row.
     */
    public Article(JSONObject jsonArticle) {
        // Set before the try block, so the row type holds even when parsing fails.
        this.rowType = ROW_TYPE_ARTICLE;
        try {
            this.id = jsonArticle.getInt("Id");
            this.articleTitle = jsonArticle.getString("ArticleTitle");
            this.articleBody = jsonArticle.optString("ArticleBody");
            this.articleReadTime = jsonArticle.optString("ArticleReadTime");
            this.articlePublishDate = jsonArticle.optString("ArticlePublishDate");
            this.articleImage = jsonArticle.optString("ArticleImage");
            this.articleCategory = jsonArticle.optString("ArticleCategory");
            this.isArticleBookmarked = jsonArticle.optBoolean("IsArticleBookmarked");
        }
        catch (JSONException e) {
            // A missing or non-numeric "Id", or a missing "ArticleTitle", stops parsing here.
            // Fields read so far keep their values and the rest stay null or false. The error is
            // printed and shown to the user as a long toast.
            e.printStackTrace();
            Toast.makeText(CustomApplication.getAppContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public String getArticleBody() {
        return articleBody;
    }

    public String getArticleCategory() {
        return articleCategory;
    }

    public String getArticleImage() {
        return articleImage;
    }

    public String getArticlePublishDate() {
        return articlePublishDate;
    }

    public String getArticleReadTime() {
        return articleReadTime;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public int getId() {
        return id;
    }

    public boolean isArticleBookmarked() {
        return isArticleBookmarked;
    }

    public void setArticleBookmarked(boolean isArticleBookmarked) {
        this.isArticleBookmarked = isArticleBookmarked;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    /**
     * Builds a complete article from given values; articleUrl still stays null until setArticleUrl
     * is called.
     */
    public Article(int id, String articleTitle, String articleBody, String articleReadTime,
                   String articlePublishDate, String articleImage, String articleCategory,
                   boolean isArticleBookmarked, int rowType) {
        this.id = id;
        this.articleTitle = articleTitle;
        this.articleBody = articleBody;
        this.articleReadTime = articleReadTime;
        this.articlePublishDate = articlePublishDate;
        this.articleImage = articleImage;
        this.articleCategory = articleCategory;
        this.isArticleBookmarked = isArticleBookmarked;
        this.rowType = rowType;
    }

    /**
     * A lighter row with only id, title and bookmark state; body, image, dates and category stay
     * null.
     */
    public Article(int id, String articleTitle, boolean isArticleBookmarked, int rowType) {
        this.id = id;
        this.articleTitle = articleTitle;
        this.isArticleBookmarked = isArticleBookmarked;
        this.rowType = rowType;
    }

    /**
     * Only the id is set, so rowType is 0 and matches neither row-type constant.
     */
    public Article(int id) {
        this.id = id;
    }
}
