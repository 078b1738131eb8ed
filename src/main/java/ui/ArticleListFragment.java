/*
 * Shows the articles of the category whose id is in the arguments, and starts the swipe reader
 * when a row is tapped. onCreateView wires the list and calls loadArticles, and every result goes
 * through showArticles. That method stores the array in articles, which onResume uses to rebuild
 * the rows and openArticle uses to look up the tapped position, so any list shown must be passed
 * through it. A subclass can replace loadArticles and createAdapter and still keep this flow.
 */
package ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.ArticleSwipeActivity;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.ArticleListAdapter;

/**
 * A category's articles, those already read greyed. An article opens the swipe reader over the
 * whole list.
 */
public class ArticleListFragment extends Fragment {

    /**
     * Starts as an empty array, so onResume before any response skips the rebuild and openArticle
     * never reads null; each showArticles call replaces it.
     */
    protected JSONArray articles = new JSONArray();
    protected ListView listView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        emptyText = (TextView) view.findViewById(R.id.list_empty_text);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position is used directly as an index into articles, the same array the
                // current adapter was built from.
                openArticle(position);
            }
        });
        loadArticles();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the reader, the rows are rebuilt so newly read articles are greyed.
        if (articles.length() > 0) {
            showArticles(articles);
        }
    }

    protected void loadArticles() {
        String categoryId = getArguments().getString("categoryId");
        // The JSON array reply goes straight to showArticles; on failure RestClient reports the
        // error with the app's localised "Error" text and the list stays as it was.
        RestClient.getWithoutParams(getActivity(), ServiceUrl.getArticleListForCategoryUrl(categoryId, "", 1),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        showArticles(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        RestClient.handleErrorResponse(getActivity(), statusCode,
                                ((CustomApplication) getActivity().getApplication()).getPref("Error"),
                                errorResponse, throwable);
                    }
                });
    }

    protected void showArticles(JSONArray list) {
        articles = list;
        emptyText.setText(((CustomApplication) getActivity().getApplication()).getPref("no_results"));
        // The "no results" text is set on every call but shown only for an empty array: a reply of
        // [] shows it, three articles hide it.
        emptyText.setVisibility(list.length() == 0 ? View.VISIBLE : View.GONE);
        listView.setAdapter(createAdapter(list));
    }

    protected ListAdapter createAdapter(JSONArray list) {
        return new ArticleListAdapter(getActivity(), list, R.layout.article_list_item,
                new String[]{"ArticleTitle"}, new int[]{R.id.article_title});
    }

    private void openArticle(int position) {
        Intent intent = new Intent(getActivity(), ArticleSwipeActivity.class);
        // The tapped row's "Id" goes as articleId and the whole array goes as a string, so the
        // reader gets both the chosen article and the full list.
        intent.putExtra("articleId", articles.optJSONObject(position).optString("Id"));
        intent.putExtra("ArticleIdAndTitleArray", articles.toString());
        // The catalog flag is passed on from this fragment's own arguments; getBoolean gives false
        // when the key is absent.
        intent.putExtra("isOfTypeGlobalTrainingCatalog",
                getArguments().getBoolean("isOfTypeGlobalTrainingCatalog"));
        startActivity(intent);
    }
}
