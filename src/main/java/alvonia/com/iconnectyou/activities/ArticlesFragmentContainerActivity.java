/*
 * Hosts either a category's article list or a list of search results in one fragment container,
 * chosen by the articleEnum extra. onCreate sets up the toolbar and a title, reads the enum and
 * the isOfTypeGlobalTrainingCatalog flag, and then builds the fragment. The create methods copy
 * further intent extras into an arguments Bundle and set the action bar title before the fragment
 * replaces the container's contents. The toolbar title TextView gets a font from the assets, and
 * each configuration change requests portrait orientation again.
 */
package alvonia.com.iconnectyou.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.model.types.ArticleViewType;

import alvonia.com.iconnectyou.R;

import ui.ArticleListFragment;
import ui.ArticleSearchFragment;
import ui.BaseActivity;

public class ArticlesFragmentContainerActivity extends BaseActivity {

	public Fragment fragment;
	private boolean isGlobalTrainingCatalog;
	Toolbar toolbar = null;

	private void showArticleFragment(ArticleViewType articleEnum) {
		// articleEnum must not be null, since a switch on a null enum throws; any other value
		// shows no fragment.
		switch(articleEnum) {
		case ArticleList:
			showFragment(createArticleListFragment());
			break;
		case ArticleSearchList:
			showFragment(createSearchFragment());
			break;
		default:
			break;
		}
	}

	private Fragment createArticleListFragment() {

		Intent intent = getIntent();
		// categoryId is passed on to the fragment, and categoryName becomes the action bar title.
		String categoryId = (String) intent.getSerializableExtra("categoryId");
		String categoryName = (String) intent.getSerializableExtra("categoryName");
		Bundle data = new Bundle();
		data.putString("categoryId", categoryId);
		// Reads the field set in onCreate, so isGlobalTrainingCatalog must be assigned before this
		// runs.
		data.putBoolean("isOfTypeGlobalTrainingCatalog", isGlobalTrainingCatalog);
		fragment = new ArticleListFragment();
		fragment.setArguments(data);

		setActionBarTitle(categoryName);

		return fragment;
	}

	private void showFragment(Fragment fragment) {
		if(fragment != null) {
			// replace removes whatever fragment is already in the container.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
			getSupportActionBar().setDisplayShowTitleEnabled(true);
		}
	}

	private Fragment createSearchFragment() {
		Intent intent = getIntent();
		String searchedArticlesList = (String) intent.getSerializableExtra("searchedArticlesList");
		String searchedArticlesCount = (String) intent.getSerializableExtra("searchedArticlesCount");
		Bundle data = new Bundle();
		// Only the result list goes to the fragment; the count appears only in the title.
		data.putString("searchedArticlesList", searchedArticlesList);
		fragment = new ArticleSearchFragment();
		fragment.setArguments(data);
		if (isGlobalTrainingCatalog)
		{
			// Example: a preference value Articles and a count of 12 give the title Articles(12).
			setActionBarTitle(String.format(((CustomApplication)getApplication()).getPref("articles_title")+"(%s)", searchedArticlesCount));

		}
		else
		{
			setActionBarTitle(String.format(((CustomApplication)getApplication()).getPref("articles_title")+"(%s)", searchedArticlesCount));

		}

		return fragment;
	}

	public void applyTypeface(TextView toolbarTitleTextView)
	{
		Typeface myTypeface=Typeface.createFromAsset(getApplicationContext().getAssets(), "raleway_regular.ttf");
		toolbarTitleTextView.setTypeface(myTypeface);
	}

	public void applyToolbarTypeface(Toolbar toolbar)
	{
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

	public void setActionBarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	/**
	 * Recreate Toolbar from existing layout.
	 */
	public void setupToolbar()
	{
		toolbar = (Toolbar) findViewById(R.id.fragmentContainerToolbar);
		setSupportActionBar(toolbar);
		applyToolbarTypeface(toolbar);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait is requested again after every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_container);
		setupToolbar();
		// This title is replaced by the one the chosen fragment's create method sets.
		setTitle(((CustomApplication)getApplication()).getPref("title_activity_article_fragment_container"));

		Intent intent = getIntent();
		if (intent != null) {
			ArticleViewType articleEnum = (ArticleViewType) intent.getSerializableExtra("articleEnum");
			// The extra must be present as a Boolean, because unboxing null throws.
			isGlobalTrainingCatalog = (Boolean) intent.getSerializableExtra("isOfTypeGlobalTrainingCatalog");
			showArticleFragment(articleEnum);
		}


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

}
