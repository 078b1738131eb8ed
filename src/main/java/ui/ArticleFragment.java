/*
 * Shows one article in the swipe reader. The title passed in the arguments appears at once and
 * fonts are applied; then the article is fetched by id, and its title, category, read time and
 * HTML body fill the three text views. The network callbacks check that the fragment still has a
 * view or an activity, because the page may be gone by the time the reply arrives.
 */
package ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.Article;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;

/**
 * One page of the swipe reader: the article's title at once, then its text from the service.
 */
public class ArticleFragment extends Fragment {

    private TextView headingView;
    private TextView infoView;
    private TextView bodyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        headingView = (TextView) view.findViewById(R.id.article_heading);
        infoView = (TextView) view.findViewById(R.id.article_info);
        bodyView = (TextView) view.findViewById(R.id.article_body);
        // The title from the arguments fills the page before the network reply comes back.
        headingView.setText(getArguments().getString("articleTitle"));
        CustomApplication.fontManager.applyFonts((ViewGroup) view);
        loadArticle(getArguments().getString("articleId"));
        return view;
    }

    private void loadArticle(String articleId) {
        JSONObject request = new JSONObject();
        try {
            request.put("id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJson(getActivity(), ServiceUrl.getArticleUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The page may have been swiped away and its view destroyed; the reply is then
                // dropped.
                if (getView() == null) return;
                Article article = new Article(response);
                headingView.setText(article.getArticleTitle());
                // Category and read time share one line, separated by two spaces.
                infoView.setText(article.getArticleCategory() + "  " + article.getArticleReadTime());
                // The fromHtml form that takes a mode flag exists from API 24, so older devices
                // use the one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bodyView.setText(Html.fromHtml(article.getArticleBody(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    bodyView.setText(Html.fromHtml(article.getArticleBody()));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Without an activity the fragment is detached and no error dialog can be shown,
                // so the failure is ignored.
                if (getActivity() != null) {
                    RestClient.handleErrorResponse(getActivity(), statusCode,
                            ((CustomApplication) getActivity().getApplication()).getPref("article_search_fail"),
                            errorResponse, throwable);
                }
            }
        });
    }
}
