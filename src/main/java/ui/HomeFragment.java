/*
 * Builds the home screen from two parallel fetches, the featured articles and the latest articles,
 * behind a loading dialog. onCreateView opens the dialog through callbacks.onStart, which sets
 * pendingFetches to two, and then sends both requests. Each reply, success or failure, reports
 * through done to the matching callback, and both callbacks end in fetched. fetched counts down
 * and builds the rows only on the second report, so the order in which the replies arrive does not
 * matter.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.Article;
import alvonia.com.iconnectyou.models.FetchHomePageArticles;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.ArticleListAdapter2;
import app.ui.LoadingDialog;

/**
 * Home: the featured articles' pager on top, then the latest articles with their bookmarks.
 */
public class HomeFragment extends Fragment {

    RecyclerView recyclerView;
    private final ArrayList<Article> featuredArticles = new ArrayList<>();
    private final ArrayList<Article> homeArticles = new ArrayList<>();
    /**
     * Fetches still outstanding: set to 2 by callbacks.onStart and lowered by one for each reply
     * in fetched.
     */
    private int pendingFetches;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must run before the two fetch calls, so the counter is 2 before any reply can lower it.
        callbacks.onStart();
        fetch(ServiceUrl.getFeaturedArticleListUrl(), featuredArticles, true);
        fetch(ServiceUrl.getHomeArticleListUrl(), homeArticles, false);
        return view;
    }

    private void fetch(String url, final ArrayList<Article> into, final boolean featured) {
        RestClient.getWithoutParams(getActivity(), url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // into is one of the two field lists, cleared and filled in place because fetched
                // builds the adapter from these same lists.
                into.clear();
                for (int i = 0; i < response.length(); i++) {
                    into.add(new Article(response.optJSONObject(i)));
                }
                done(featured, true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed fetch still counts down, so the page is built anyway; the failed list
                // keeps its earlier contents, which are empty on the first load.
                done(featured, false);
                if (getActivity() != null) {
                    RestClient.handleErrorResponse(getActivity(), statusCode,
                            ((CustomApplication) getActivity().getApplication()).getPref("Error"),
                            errorResponse, throwable);
                }
            }
        });
    }

    private void done(boolean featured, boolean success) {
        if (featured) {
            callbacks.onFeaturedArticlesFetched(success);
        } else {
            callbacks.onHomeArticlesFetched(success);
        }
    }

    private final FetchHomePageArticles callbacks = new FetchHomePageArticles() {
        @Override
        public void onStart() {
            pendingFetches = 2;
            loadingDialog = new LoadingDialog(getActivity(),
                    ((CustomApplication) getActivity().getApplication()).getPref("loading_message"));
            loadingDialog.showLoading();
        }

        @Override
        public void onFeaturedArticlesFetched(boolean success) {
            // The success flag is not used; either outcome just counts down.
            fetched();
        }

        @Override
        public void onHomeArticlesFetched(boolean success) {
            fetched();
        }
    };

    /**
     * Once both lists are in, the rows are the featured pager (when there are featured articles)
     * followed by the latest articles.
     */
    private void fetched() {
        // The decrement comes first: the first reply takes 2 to 1 and returns, and the second
        // takes 1 to 0 and goes on. It also returns if the view no longer exists.
        if (--pendingFetches > 0 || getView() == null) return;
        loadingDialog.dismissLoading();
        ArrayList<Article> rows = new ArrayList<>();
        if (!featuredArticles.isEmpty()) {
            // A ROW_TYPE_VIEW_PAGER row with id 0 and an empty title stands for the pager, and
            // featuredArticles is passed to the adapter separately. For example, 3 featured and 5
            // latest articles give 6 rows; with no featured articles there are just the 5.
            rows.add(new Article(0, "", Article.ROW_TYPE_VIEW_PAGER));
        }
        rows.addAll(homeArticles);
        recyclerView.setAdapter(new ArticleListAdapter2(rows, featuredArticles, getActivity()));
    }
}
