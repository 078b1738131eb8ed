/*
 * Lists the article categories fetched from the service and sends taps and searches to
 * ArticlesFragmentContainerActivity. On creation it builds a RecyclerView over the categories
 * list, registers itself with CategoriesActivity as both search handler and close handler, and
 * loads the categories. A category tap passes the list view type with the category's id and name.
 * A submitted search fetches the matches first, then passes the raw JSON array and its count under
 * the search view type. Closing the search reloads the categories from the service.
 */
package ui;

import android.content.Intent;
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
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.ArticlesFragmentContainerActivity;
import alvonia.com.iconnectyou.activities.CategoriesActivity;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.BaseKeyValueStringData;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.adapters.CategoryAdapter;
import app.model.types.ArticleViewType;
import listeners.CategorySearchListener;
import listeners.OnCategoryClickListener;
import listeners.SearchCloseListener;

/**
 * The article categories. A category opens its articles; a search submitted in the activity's
 * search view opens the matching articles.
 */
public class CategoriesFragment extends Fragment implements OnCategoryClickListener,
        CategorySearchListener, SearchCloseListener {

    /**
     * Given to the adapter at creation, so loads clear and refill this same list in place and then
     * call notifyDataSetChanged for the rows to appear.
     */
    private final ArrayList<BaseKeyValueStringData> categories = new ArrayList<>();
    private CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        adapter = new CategoryAdapter(getActivity(), categories);
        adapter.setOnCategoryClickListener(this);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.categories_recycler);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);

        // The cast requires the host to be CategoriesActivity; any other host throws
        // ClassCastException here.
        CategoriesActivity activity = (CategoriesActivity) getActivity();
        activity.setSearchHandler(this);
        activity.setCloseHandler(this);
        loadCategories();
        return view;
    }

    private void loadCategories() {
        RestClient.getWithoutParams(getActivity(), ServiceUrl.getCategoryOfArticlesUrl(),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        // Clearing first makes a repeated load, such as the one after
                        // onSearchClosed, replace the rows rather than append duplicates.
                        categories.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject category = response.optJSONObject(i);
                            // optString returns an empty string for a missing key, so a category
                            // without "Id" or "CategoryName" still gets a row.
                            categories.add(new BaseKeyValueStringData(category.optString("Id"),
                                    category.optString("CategoryName")));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        showError(statusCode, errorResponse, throwable);
                    }
                });
    }

    private void showError(int statusCode, JSONObject errorResponse, Throwable throwable) {
        // The activity may be gone by the time a response arrives; in that case the error is
        // dropped rather than reported.
        if (getActivity() != null) {
            RestClient.handleErrorResponse(getActivity(), statusCode,
                    ((CustomApplication) getActivity().getApplication()).getPref("Error"), errorResponse, throwable);
        }
    }

    @Override
    public void onCategoryClick(String categoryId, String categoryName) {
        Intent intent = new Intent(getActivity(), ArticlesFragmentContainerActivity.class);
        intent.putExtra("articleEnum", ArticleViewType.ArticleList);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        // Categories reached from this screen are always sent as not belonging to the global
        // training catalog.
        intent.putExtra("isOfTypeGlobalTrainingCatalog", false);
        startActivity(intent);
    }

    @Override
    public void onSearch(String query) {
        RestClient.getWithoutParams(getActivity(), ServiceUrl.getSearchedArticlesUrl(query),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        Intent intent = new Intent(getActivity(), ArticlesFragmentContainerActivity.class);
                        intent.putExtra("articleEnum", ArticleViewType.ArticleSearchList);
                        // The matches travel as a JSON string for ArticleSearchFragment to parse
                        // back, and the count is sent as a string. A search with no matches still
                        // opens the screen, with "[]" and "0".
                        intent.putExtra("searchedArticlesList", response.toString());
                        intent.putExtra("searchedArticlesCount", String.valueOf(response.length()));
                        intent.putExtra("isOfTypeGlobalTrainingCatalog", false);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        showError(statusCode, errorResponse, throwable);
                    }
                });
    }

    @Override
    public void onSearchClosed() {
        // Closing the search fetches the full category list again, and the adapter is refreshed
        // through the same success path.
        loadCategories();
    }
}
