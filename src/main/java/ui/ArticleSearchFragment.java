package ui;

import android.widget.ListAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import alvonia.com.iconnectyou.R;
import app.adapters.JsonListAdapter;

/**
 * The articles a search found, handed in as JSON; says so when there are none.
 */
public class ArticleSearchFragment extends ArticleListFragment {

    @Override
    protected void loadArticles() {
        try {
            showArticles(new JSONArray(getArguments().getString("searchedArticlesList")));
        } catch (JSONException e) {
            showArticles(new JSONArray());
        }
    }

    @Override
    protected ListAdapter createAdapter(JSONArray list) {
        return new JsonListAdapter(getActivity(), list, R.layout.article_list_item,
                new String[]{"ArticleTitle"}, new int[]{R.id.article_title});
    }
}
