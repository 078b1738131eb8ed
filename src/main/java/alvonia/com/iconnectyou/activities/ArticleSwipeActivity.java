/*
 * Shows articles in a looping swipe pager that starts at the article the caller chose. onCreate
 * sets up the toolbar, then readIntentExtras parses the JSON array of ids and titles from the
 * intent into the index-aligned articleIds and articleTitles and rotates them so the chosen
 * article is first. Only then is the adapter built from those lists. Each page selection uses its
 * position as an index into articleIds, stores the id in the local database and posts it to the
 * log URL while a loading dialog is shown. On Lollipop MR1 and newer, the toolbar title also
 * follows the page.
 */
package alvonia.com.iconnectyou.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ArticlePagerAdapter;
import app.ui.LoadingDialog;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.helpers.LoopViewPager;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;

import ui.BaseActivity;

public class ArticleSwipeActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	ArticlePagerAdapter adapter;
	LoopViewPager pager;

	private boolean isOfTypeGlobalTrainingCatalog;
	private ArrayList<String> articleIds;
	private ArrayList<String> articleTitles;
	private String articleId;
	Intent intent;
	Toolbar toolbar = null;
	private LoadingDialog loadingDialog;

	/**
	 * A JSONException from a malformed string is only printed, and loadArticles is not reached.
	 */
	private void parseArticles(String articleIdAndTitleArray) {

		try{
			JSONArray jsonArray = new JSONArray(articleIdAndTitleArray);  
			loadArticles(jsonArray);

		}
		catch(JSONException e) {
			e.printStackTrace();
		}	    	

	}

	private int getListSize(ArrayList<String> articleIds) {
		return articleIds.size();
	}

	/**
	 * Records the view of the article locally and on the server.
	 */
	private void trackArticleView(String id) {
		// The database adapter is closed on both paths, and the server request below runs whether
		// or not the local insert worked.
		try {
			CustomApplication.dbAdapter.open();
			CustomApplication.dbAdapter.insertArticle(id);
			CustomApplication.dbAdapter.close();
		}
		catch(Exception e) {
			CustomApplication.dbAdapter.close();
		}

		requestArticle(ServiceUrl.logArticleUrl(), id);

	}

	/**
	 * Rotates the lists so that they start with the selected article.
	 */
	private void reorderArticles() {

		// Copies are needed because the fields are cleared and then refilled from the copies.
		ArrayList<String> tempIDs = new ArrayList<String>(articleIds);
		ArrayList<String> tempTitles = new ArrayList<String>(articleTitles);

		int sizeOfList = getListSize(tempIDs);

		articleIds.clear();
		articleTitles.clear();

		// Example: ids [a,b,c,d] with articleId c matches at i=2; the k loop adds c,d and the j
		// loop adds a,b, giving [c,d,a,b]. If articleId is not in the list, both lists end up
		// empty.
		for (int i = 0; i < sizeOfList; i++) {
			String id = tempIDs.get(i);
			if (id.equals(articleId)) {

				for (int k = i; k < tempIDs.size(); k++) {
					articleIds.add(tempIDs.get(k));
					// Titles are taken at the same index as ids, so both lists keep the same
					// order.
					articleTitles.add(tempTitles.get(k));
				}

				for (int j = 0; j < i; j++) {
					articleIds.add(tempIDs.get(j));
					articleTitles.add(tempTitles.get(j));
				}
			}

		}
	}

	private void loadArticles(JSONArray jsonArray){

		articleIds = new ArrayList<String>();
		articleTitles = new ArrayList<String>();

		// Each entry is read as an object with string fields Id and ArticleTitle; a JSONException
		// is printed and the loop goes on with the next entry.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {			
				articleIds.add(jsonArray.getJSONObject(i).getString("Id"));			
				articleTitles.add(jsonArray.getJSONObject(i).getString("ArticleTitle"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Rotating here makes index 0 the chosen article before the adapter is built.
		reorderArticles();


	}

	public void applyTypeface(TextView toolbarTitleTextView)
	{
		// The font is loaded from the assets on every call.
		Typeface myTypeface=Typeface.createFromAsset(getApplicationContext().getAssets(), "raleway_regular.ttf");
		toolbarTitleTextView.setTypeface(myTypeface);
	}

	public void applyToolbarTypeface(Toolbar toolbar)
	{
		// The title view is found by comparing each TextView's text with the toolbar title; only
		// the first match gets the font.
		for (int i=0 ; i<toolbar.getChildCount() ; i++)
		{
			View child=toolbar.getChildAt(i);
			if(child instanceof TextView)
			{
				TextView toolbarTitleTextView=(TextView) child;
				if (toolbarTitleTextView.getText().equals(toolbar.getTitle()))
				{
					applyTypeface(toolbarTitleTextView);
					break;
				}
			}
		}
	}

	/**
	 * Posts {"id": articleId} as JSON; the reply body is ignored, and a failure is passed to
	 * RestClient.handleErrorResponse with the text stored under the article_search_fail
	 * preference.
	 */
	public void requestArticle(String url, String articleId) {

		JSONObject params = new JSONObject();
		try {
			params.put("id", articleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The dialog is created once and reused for later page selections; it cannot be cancelled
		// and is shown in onStart and dismissed in onFinish.
		if(loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setCancelable(false);
		}

		RestClient.postJson(this, url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				RestClient.handleErrorResponse(ArticleSwipeActivity.this, statusCode,((CustomApplication)getApplication()).getPref("article_search_fail"), errorResponse, throwable);
			}

			@Override
			public void onStart() {
				loadingDialog.showLoading();
			}

			@Override
			public void onFinish() {
				loadingDialog.dismissLoading();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
			}
		});

	}

	public void readIntentExtras()
	{
		intent = getIntent();
		articleId = (String) intent.getSerializableExtra("articleId");
		String articleIdAndTitleArray = (String) intent.getSerializableExtra("ArticleIdAndTitleArray");
		// The flag defaults to false when the extra is absent.
		isOfTypeGlobalTrainingCatalog = intent.getBooleanExtra("isOfTypeGlobalTrainingCatalog", false);

		parseArticles(articleIdAndTitleArray);

	}

	/**
	 * Recreate Toolbar from existing layout.
	 */
	public void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.swipe_activity_toolbar);
		setSupportActionBar(toolbar);
		applyToolbarTypeface(toolbar);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_swipe);
		setupToolbar();
		// Must run before the adapter is created, because it fills the lists the adapter receives.
		readIntentExtras();

		adapter = new ArticlePagerAdapter(getSupportFragmentManager(), articleIds, articleTitles, isOfTypeGlobalTrainingCatalog);
		pager = (LoopViewPager) findViewById(R.id.pager);
		pager.setBoundaryCaching(true);
		// On API 22 and newer, an inner listener tracks the view and sets the title; older
		// versions use this activity's onPageSelected, which only tracks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
		{
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  

				}
				@Override
				public void onPageScrollStateChanged(int state) {      }
				@Override
				public void onPageSelected(int position) {
					// The pager position is used directly as an index into both lists.
					String id = articleIds.get(position);
					trackArticleView(id);
					getSupportActionBar().setTitle(articleTitles.get(position));

				}
			});
		}
		else
		{
			pager.addOnPageChangeListener(this);
		}
		pager.setAdapter(adapter);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch(id) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onPageSelected(int position) {
		// Tracks the view only; the title is not updated on this path.
		String id = articleIds.get(position);
		trackArticleView(id);

	}

	@Override
	public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
