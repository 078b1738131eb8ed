/*
 * Shows one article. onCreate reads the article id, the bookmark state and, for featured articles,
 * an image URL from the intent, then posts the id to the article service and fills the title bar,
 * heading, date line and HTML body from the reply. The image view is revealed only once a
 * non-empty URL is known, so the reply's image is used only when the intent gave none. The
 * bookmark icon is tinted from the bookmarked flag, which is set by the intent, then by the reply,
 * and then by each successful toggle. A toggle also raises static flags in MenuActivity and
 * BookmarkedArticlesActivity.
 */
package alvonia.com.iconnectyou.activities;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.Article;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import ui.BaseActivity;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * One article opened from home or the bookmarks, with its image and a bookmark toggle.
 */
public class ArticleContainerNew extends BaseActivity {

    /**
     * When the selectedArticleId extra is missing this is 0, and 0 is still posted to the service.
     */
    private int articleId;
    /**
     * Holds the bookmark state that the icon shows, and toggleBookmark flips it locally.
     */
    private boolean bookmarked;
    private ImageView imageView;
    private ImageView bookmarkView;
    private TextView headingView;
    private TextView infoView;
    private TextView bodyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.article_container_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.navigation_back_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.article_image);
        bookmarkView = (ImageView) findViewById(R.id.article_bookmark);
        headingView = (TextView) findViewById(R.id.article_heading);
        infoView = (TextView) findViewById(R.id.article_info);
        bodyView = (TextView) findViewById(R.id.article_body);

        articleId = getIntent().getIntExtra("selectedArticleId", 0);
        bookmarked = getIntent().getBooleanExtra("isArticleBookmarked", false);
        // Only featured articles bring their image in the intent; other articles wait for the
        // image in the reply.
        if (getIntent().getBooleanExtra("isFeaturedArticle", false)) {
            showImage(getIntent().getStringExtra("articleImageURL"));
        }
        showBookmark();
        bookmarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBookmark();
            }
        });
        // Fonts are applied after every view is found and bound.
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));
        loadArticle();
    }

    private void showImage(String url) {
        // A null or empty URL leaves the view's visibility as it is.
        if (url != null && !url.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            // The placeholder shows while the image loads, and fit with centerCrop scales the
            // image to the view's bounds.
            Picasso.get().load(url).placeholder(R.drawable.progress_animation).fit().centerCrop().into(imageView);
        }
    }

    private void showBookmark() {
        // The icon is tinted intro_font_color when bookmarked and light_gray otherwise; SRC_IN
        // keeps the icon's shape.
        bookmarkView.setColorFilter(ContextCompat.getColor(this,
                bookmarked ? R.color.intro_font_color : R.color.light_gray), PorterDuff.Mode.SRC_IN);
    }

    private void loadArticle() {
        JSONObject request = new JSONObject();
        try {
            request.put("id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJson(this, ServiceUrl.getArticleUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Article article = new Article(response);
                // The article's category becomes the title bar text.
                getSupportActionBar().setTitle(article.getArticleCategory());
                headingView.setText(article.getArticleTitle());
                // The date and the read time are joined by two spaces.
                infoView.setText(article.getArticlePublishDate() + "  " + article.getArticleReadTime());
                // From Android N on, the flagged form of fromHtml is used; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bodyView.setText(Html.fromHtml(article.getArticleBody(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    bodyView.setText(Html.fromHtml(article.getArticleBody()));
                }
                // If the intent's image is already shown, the reply's image is ignored.
                if (imageView.getVisibility() != View.VISIBLE) {
                    showImage(article.getArticleImage());
                }
                // The server's bookmark state replaces the one the intent gave.
                bookmarked = article.isArticleBookmarked();
                showBookmark();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(ArticleContainerNew.this, statusCode,
                        getPrefValue("article_search_fail"), errorResponse, throwable);
            }
        });
    }

    /**
     * The service toggles the bookmark; home and the bookmark list are reloaded when shown again.
     */
    private void toggleBookmark() {
        RestClient.postWithoutBody(this, ServiceUrl.bookmarkArticleUrl(Integer.toString(articleId)),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // A missing or non-boolean Successful field counts as false, so the icon
                        // and the flags stay unchanged.
                        if (response.optBoolean("Successful")) {
                            // The local flag is flipped rather than read back from the service.
                            bookmarked = !bookmarked;
                            showBookmark();
                            // MenuActivity.onResume clears this flag and reloads home if home is
                            // the selected tab.
                            MenuActivity.restartRequested = true;
                            BookmarkedArticlesActivity.pendingRecreate = true;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        RestClient.handleErrorResponse(ArticleContainerNew.this, statusCode,
                                getPrefValue("Error"), errorResponse, throwable);
                    }
                });
    }
}
