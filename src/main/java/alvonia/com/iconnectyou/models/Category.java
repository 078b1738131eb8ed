/*
 * Parses a category's id, name and article count from a server JSON object and exposes them
 * read-only.
 */
package alvonia.com.iconnectyou.models;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;

public class Category {

    private int id;
    private String categoryName;
    private int articleAmount;

    public Category(JSONObject jsonCategory) {
        try {
            // All three keys are required and are read in this order. If "ArticleAmount" fails,
            // the name stays null, and the error is printed and shown as a long toast.
            this.id = jsonCategory.getInt("Id");
            this.articleAmount = jsonCategory.getInt("ArticleAmount");
            this.categoryName = jsonCategory.getString("CategoryName");
        }
        catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(CustomApplication.getAppContext(),"Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public int getArticleAmount() {
        return articleAmount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getId() {
        return id;
    }
}
