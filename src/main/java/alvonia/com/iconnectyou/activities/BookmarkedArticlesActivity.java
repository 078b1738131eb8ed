/*
 * Shows the user's bookmarked articles as a vertical list that is filled one page at a time from a
 * REST endpoint. onCreate requests page 1. Each successful answer appends its parsed articles to
 * the shared articles list. updateList then either attaches the adapter, layout manager and scroll
 * listener on its first call, or reports the newly inserted range on later calls. The scroll
 * listener asks for further pages until the server reports that pagination is complete, and
 * pageLoading keeps two requests from running at once. The static flags bookmarkChanged and
 * pendingRecreate carry state across the back-press and resume steps.
 */
package alvonia.com.iconnectyou.activities;

import app.adapters.ArticleListAdapter2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LoadingDialog;

import com.loopj.android.http.JsonHttpResponseHandler;

import session.SessionManager;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.helpers.CustomLinearLayoutManager;
import alvonia.com.iconnectyou.models.Article;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;

import ui.BaseActivity;

public class BookmarkedArticlesActivity extends BaseActivity {

  Toolbar toolbar = null;
  ProgressBar progressBar;
  RecyclerView recyclerView;

  ArrayList<Article> articles;
  /**
   * Next page to request. Every request passes pageNumber++, so right after page N is requested
   * this holds N+1, which is why the callbacks compare pageNumber-1 against the page just asked
   * for.
   */
  int pageNumber = 1;
  /**
   * Copied from the server's IsPaginationCompleted; once true, loadArticles sends nothing more.
   */
  boolean paginationCompleted = false;

  LoadingDialog loadingDialog = null;

  ArticleListAdapter2 adapter = null;
  CustomLinearLayoutManager layoutManager = null;
  /**
   * Set by a finger drag and cleared when the bottom-of-list load fires, so one drag triggers at
   * most one bottom load.
   */
  boolean userScrolled = false;
  int currentItems = 0;
  int totalItems = 0;
  int scrolledOutItems = 0;
  RecyclerView.OnScrollListener scrollListener = null;
  boolean adapterAttached = false;
  TextView noResultsView = null;

  /**
   * Set only by the automatic second-page request, so that request also shows and hides the
   * loading dialog like page 1.
   */
  boolean loadingNextPage = false;
  // True from a page request until its answer is in the list, so scrolling meanwhile asks for no
  // other page.
  boolean pageLoading = false;
  /**
   * Start index of the block from the last non-empty page, used as the insert position for
   * notifyItemRangeInserted.
   */
  int previousItemCount = 0;
  /**
   * List size after the last non-empty page, which becomes the next block's start.
   */
  int loadedItemCount = 0;

  /**
   * Static so it outlives this instance; onBackPressed fills it from the adapter's
   * isBookmarking().
   */
  public static boolean bookmarkChanged = false;
  /**
   * When true at resume, the activity raises MenuActivity.restartRequested and recreates itself
   * once.
   */
  public static boolean pendingRecreate = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_bookmarked_articles);
    progressBar = (ProgressBar)findViewById(R.id.bookmark_progressbar);

    setupToolbar();
    noResultsView = (TextView)findViewById(R.id.no_res_tv);
    noResultsView.setText(((CustomApplication)getApplication()).getPref("no_results"));
    getSupportActionBar().setTitle(((CustomApplication)getApplication()).getPref("BookmarkedArticles"));
    getSupportActionBar().setHomeButtonEnabled(true);

    articles = new ArrayList<Article>();
    previousItemCount = articles.size();
    // Requests page 1 and leaves pageNumber at 2.
    loadArticles(ServiceUrl.getBookmarkedArticlesUrl(pageNumber++));

    CustomApplication.fontManager.applyFonts((ViewGroup)findViewById(android.R.id.content));
  }

  @Override
  public void onResume() {
    super.onResume();

    // Drops any dialog left from before the pause; the next request builds a fresh one.
    dismissLoadingDialog();
    if (pendingRecreate) {
      MenuActivity.restartRequested = true;
      // Cleared before recreate() so the new instance does not recreate again on its own resume.
      pendingRecreate = false;
      recreate();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    dismissLoadingDialog();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    pendingRecreate = false;
    dismissLoadingDialog();
  }

  public void setupToolbar() {
    toolbar = (Toolbar)findViewById(R.id.bookmarked_toolbar);
    setSupportActionBar(toolbar);
    applyToolbarTypeface(toolbar);

    toolbar.setNavigationIcon(R.drawable.navigation_back_left);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The adapter exists only after the first answer reached updateList; before that the flag
    // keeps its old value.
    if (adapter != null) {
      bookmarkChanged = adapter.isBookmarking();
    }
  }

  private void loadArticles(String url) {
    // Once the last page has arrived, calls here do nothing and pageLoading stays unchanged.
    if (!paginationCompleted) {
      pageLoading = true;
      RestClient.getWithoutParams(this, url, new JsonHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
          // A 400 answer is treated as an expired session: a toast, then logout through
          // SessionManager. Other statuses go to RestClient's common error handling with the
          // localized failure text.
          if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            Toast.makeText(BookmarkedArticlesActivity.this, "Session Expired", Toast.LENGTH_SHORT).show();
            SessionManager.getInstance().logout(BookmarkedArticlesActivity.this);
          } else {
            RestClient.handleErrorResponse(BookmarkedArticlesActivity.this, statusCode, ((CustomApplication)getApplication()).getPref("article_search_fail"), errorResponse, throwable);
          }

          if (loadingDialog != null) {
            loadingDialog.dismissLoading();
          }
          pageLoading = false;
        }

        // A failure with a non-JSON body only clears pageLoading and shows no message.
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
          pageLoading = false;
        }

        @Override
        public void onFinish() {
          // Dismisses the dialog only for page 1, or for page 2 when the automatic fill requested
          // it. Example: a bottom-scroll request for page 3 leaves pageNumber at 4, so 4-1 is 3,
          // the test is false, and only the progress bar is hidden.
          if (pageNumber-1 == 1 || (pageNumber-1 == 2 && loadingNextPage == true)) {
            if (loadingDialog != null) {
              loadingDialog.dismissLoading();
            }
          }
          progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onStart() {
          // Created lazily and reused until dismissLoadingDialog nulls it.
          if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(BookmarkedArticlesActivity.this);
          }

          // Same test as onFinish, so the dialog is shown only for the requests that onFinish
          // later dismisses.
          if (pageNumber-1 == 1 || (pageNumber-1 == 2 && loadingNextPage == true)) {
            loadingDialog.show();
          }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
          try {
            if (response != null) {
              // An answer without IsPaginationCompleted adds nothing, but updateList still runs
              // below.
              if (response.has("IsPaginationCompleted")) {
                paginationCompleted = response.getBoolean("IsPaginationCompleted");
                if (response.has("RecordList")) {
                  JSONArray articleList = response.getJSONArray("RecordList");

                  // Both counters move only on a non-empty page, so an empty page inserts nothing.
                  // Example: page 1 with 10 items gives loaded 10; page 2 with 10 more gives
                  // previous 10 and loaded 20, passed as (10, 10): start and count.
                  if (articleList.length() > 0) {
                    previousItemCount = loadedItemCount;
                  }

                  for (int i = 0; i < articleList.length(); i++) {
                    JSONObject article = articleList.getJSONObject(i);
                    // A JSONException on any item ends the loop. Items already added stay in the
                    // list and loadedItemCount is not updated.
                    Article item = new Article(article.getInt("ArticleId"), article.getString("ArticleTitle"), article.getBoolean("isBookmarked"), 1);
                    articles.add(item);
                  }

                  if (articleList.length() > 0) {
                    loadedItemCount = articles.size();
                  }
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }

          // Runs even after a parse error or an empty page, so the no-results text reflects the
          // current list.
          updateList();
          // Cleared here and not in onFinish, which can run before this parsed answer arrives.
          pageLoading = false;
        }
      });
    }
  }

  private RecyclerView.OnScrollListener createScrollListener() {
    scrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // AbsListView's touch-scroll constant has the same value, 1, as RecyclerView's dragging
        // state, so this marks a drag by the user.
        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
          userScrolled = true;
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        currentItems = layoutManager.getChildCount();
        totalItems = layoutManager.getItemCount();
        scrolledOutItems = layoutManager.findFirstVisibleItemPosition();

        if (RestClient.loggingEnabled) {
          Log.i("MY_APP", "currentItems: " + currentItems);
          Log.i("MY_APP", "totalItems: " + totalItems);
          Log.i("MY_APP", "scrolledOutItems :" + scrolledOutItems);
        }

        // Fills the screen without a drag. When exactly 10 rows are laid out and the list holds
        // exactly 10 articles (one full first page), the next page is fetched automatically, with
        // the dialog enabled through loadingNextPage.
        if (currentItems == 10 && articles.size() == 10 && !paginationCompleted && !pageLoading) {
          loadingNextPage = true;
          progressBar.setVisibility(View.VISIBLE);
          loadArticles(ServiceUrl.getBookmarkedArticlesUrl(pageNumber++));
        }

        // The first visible index plus the visible count equals the total only when the last row
        // is on screen. Example: first 15, visible 5, total 20.
        if (userScrolled && !pageLoading && (scrolledOutItems + currentItems == totalItems)) {
          userScrolled = false;
          if (!paginationCompleted) { //loading more items
            progressBar.setVisibility(View.VISIBLE);
            loadArticles(ServiceUrl.getBookmarkedArticlesUrl(pageNumber++));
          }
        }
      }
    };

    return scrollListener;
  }

  private void updateList() {
    // The view is looked up again on every call and stored in the field that the scroll listener's
    // parameter shadows.
    recyclerView = (RecyclerView)findViewById(R.id.bookmark_recyclerview);

    if (adapter == null) {
      adapter = new ArticleListAdapter2(articles, null, this);
    }

    // On the first answer, the adapter is attached, the layout manager is set, and the scroll
    // listener is added exactly once.
    if (!adapterAttached) {
      adapterAttached = true;
      recyclerView.setAdapter(adapter);

      if (layoutManager == null) {
        layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
      }
      recyclerView.addOnScrollListener(createScrollListener());
    } else {
      // Reports only the rows from previousItemCount to the end. Example: previous 10 and size 20
      // gives start 10, count 10.
      adapter.notifyItemRangeInserted(previousItemCount, articles.size() - previousItemCount);
    }

    if (adapter != null) {
      // Shows the no-results text whenever the adapter holds no rows, including after a failed
      // parse of page 1.
      if (adapter.getItemCount() == 0) {
        noResultsView.setVisibility(View.VISIBLE);
      } else {
        noResultsView.setVisibility(View.GONE);
      }
    }
  }

  public void applyTypeface(TextView view) {
    // The font is loaded from assets on every call.
    Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "raleway_regular.ttf");
    view.setTypeface(typeface);
  }

  public void applyToolbarTypeface(Toolbar toolbar) {
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {
        TextView textView = (TextView)view;
        // Finds the title view by matching its text to the toolbar title, and styles only the
        // first match.
        if (textView.getText().equals(toolbar.getTitle())) {
          applyTypeface(textView);
          break;
        }
      }
    }
  }

  public void dismissLoadingDialog() {
    if (loadingDialog != null) {
      // Cancelled and nulled so the next request's onStart builds a new dialog.
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }
}
