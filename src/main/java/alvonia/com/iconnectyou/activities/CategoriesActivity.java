/*
 * Hosts a CategoriesFragment below a toolbar that carries a search action, and passes search
 * events to handlers that other code registers through setSearchHandler and setCloseHandler. A
 * submitted query goes to searchHandler and closing the search view goes to closeHandler. Both
 * handlers must be set before the user submits or closes, because the listeners call them
 * directly. setSearchQuery needs onCreateOptionsMenu to have run already, so that searchView
 * exists.
 */
package alvonia.com.iconnectyou.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import listeners.CategorySearchListener;
import listeners.SearchCloseListener;

import alvonia.com.iconnectyou.R;

import ui.BaseActivity;
import ui.CategoriesFragment;

public class CategoriesActivity extends BaseActivity {

  Toolbar toolbar = null;

  MenuItem searchMenuItem = null;
  SearchView searchView = null;
  private CategorySearchListener searchHandler = null;
  private SearchCloseListener closeHandler = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_categories_container);

    setupToolbar();
    getSupportActionBar().setTitle(((CustomApplication)getApplication()).getPref("categories_title"));

    // replace removes any fragment already in fragmentContainer before adding the new one.
    getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, new CategoriesFragment()).commit();

    CustomApplication.fontManager.applyFonts((ViewGroup)findViewById(android.R.id.content));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_menu, menu);
    searchMenuItem = menu.findItem(R.id.action_search_view);
    // The SearchView comes from the menu item's action view, so it exists only after this method
    // runs.
    searchView = (SearchView)searchMenuItem.getActionView();
    searchView.setOnQueryTextListener(createQueryListener());
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field.
        closeHandler.onSearchClosed();
        return false;
      }
    });

    return true;
  }

  private SearchView.OnQueryTextListener createQueryListener() {
    return new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        searchHandler.onSearch(query);
        // Returning true marks the submit as handled, so SearchView starts no default search
        // action.
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Text changes are not forwarded; only a submit reaches searchHandler.
        return false;
      }
    };
  }

  @Override
  public void onOptionsMenuClosed(Menu menu) {
    super.onOptionsMenuClosed(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The home button closes the screen directly instead of going through onBackPressed.
      case android.R.id.home:
          finish();
          return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void setSearchHandler(CategorySearchListener searchHandler) {
    this.searchHandler = searchHandler;
  }

  public void setSearchQuery(String searchQuery) {
    // Expands the view before filling it. Passing false as the second argument sets the text
    // without submitting, so onSearch is not called.
    searchView.setIconified(false);
    searchView.setQuery(searchQuery, false);
  }

  public void setCloseHandler(SearchCloseListener closeHandler) {
    this.closeHandler = closeHandler;
  }

  public void setupToolbar() {
    toolbar = (Toolbar)findViewById(R.id.categoriesToolbar);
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

  public void applyTypeface(TextView view) {
    Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "raleway_regular.ttf");
    view.setTypeface(typeface);
  }

  /**
   * Styles only the first child TextView whose text equals the toolbar title.
   */
  public void applyToolbarTypeface(Toolbar toolbar) {
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      View view = toolbar.getChildAt(i);
      if (view instanceof TextView) {
        TextView textView = (TextView)view;
        if (textView.getText().equals(toolbar.getTitle())) {
          applyTypeface(textView);
          break;
        }
      }
    }
  }

  public void refreshOptionsMenu() {
    // Makes the framework run onCreateOptionsMenu again, which rebuilds searchView and its
    // listeners.
    invalidateOptionsMenu();
  }
}
