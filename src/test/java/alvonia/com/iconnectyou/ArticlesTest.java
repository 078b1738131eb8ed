/*
 * Robolectric tests cover the article screens, using the signed-in stub from SignedInTest. A
 * category tap or a search submit opens the article list. A row tap opens a swipe pager that
 * starts at that article, loops at both ends, and reports each viewed article to the stub. Viewed
 * ids land in the local database, and the list adapter greys those rows. The helpers wait for the
 * next started intent and for asynchronously filled adapters before asserting.
 */
package alvonia.com.iconnectyou;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import alvonia.com.iconnectyou.activities.ArticleSwipeActivity;
import alvonia.com.iconnectyou.activities.ArticlesFragmentContainerActivity;
import alvonia.com.iconnectyou.activities.CategoriesActivity;
import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.helpers.LoopViewPager;
import app.adapters.ArticleListAdapter;
import app.adapters.ArticlePagerAdapter;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends SignedInTest {
  /**
   * Waits for the next started intent, checks it targets the expected class, then builds that
   * activity from the same intent so its extras arrive. asSubclass throws if the type is not an
   * Activity.
   */
  private static <T> T open(Class<T> type) throws Exception {
    Intent[] next = new Intent[1];
    TestEnv.waitFor(() -> (next[0] = LoginFlowTest.nextStarted()) != null);
    assertEquals(type.getName(), next[0].getComponent().getClassName());
    return type.cast(Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), next[0]).setup().get());
  }

  /**
   * The list is filled after a load, so callers get it only once an adapter is set.
   */
  private static ListView list(android.app.Activity activity) throws Exception {
    ListView list = activity.findViewById(R.id.list_view);
    TestEnv.waitFor(() -> list.getAdapter() != null);
    return list;
  }

  /**
   * Searches the view tree depth-first for a TextView whose text contains part. ContactUsTest
   * reuses it, which is why it is package-private.
   */
  static boolean shows(View view, String part) {
    if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return true;
    if (view instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
        if (shows(((android.view.ViewGroup) view).getChildAt(i), part)) return true;
      }
    }
    return false;
  }

  @Test
  public void categoryListsItsArticlesWhichOpenSwipeAndShowAsRead() throws Exception {
    CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
    TestEnv.waitFor(() -> LoginFlowTest.findText(categories.getWindow().getDecorView(), "Work and Family") != null);
    ((View) LoginFlowTest.findText(categories.getWindow().getDecorView(), "Health & Wellness").getParent()).performClick();

    ArticlesFragmentContainerActivity articles = open(ArticlesFragmentContainerActivity.class);
    ListView list = list(articles);
    assertEquals(3, list.getAdapter().getCount());
    // Row 1 is the second of the category's three articles.
    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

    ArticleSwipeActivity swipe = open(ArticleSwipeActivity.class);
    LoopViewPager pager = swipe.findViewById(R.id.pager);
    TestEnv.waitFor(() -> shows(pager, "Short breaks and clear priorities lower stress."));
    assertEquals("Stress at work", swipe.getSupportActionBar().getTitle().toString());
    TestEnv.waitFor(() -> service.articles.logged.containsKey(15));
    // Only id 102, the tapped article, is logged at first, under key 15.
    assertEquals(Arrays.asList(102), Arrays.asList(service.articles.logged.get(15).toArray()));

    // Swiping on from the last article of the rotated list comes round to the first.
    pager.setCurrentItem(1);
    // With the list rotated to start at the tapped row, pager items 0, 1 and 2 hold 102, 103 and
    // 101. So item 1 logs 103, and item 2 logs 101.
    TestEnv.waitFor(() -> service.articles.logged.get(15).contains(103));
    assertEquals("Walking every day", swipe.getSupportActionBar().getTitle().toString());
    pager.setCurrentItem(2);
    TestEnv.waitFor(() -> service.articles.logged.get(15).contains(101));
    pager.setCurrentItem(0);
    assertEquals("Stress at work", swipe.getSupportActionBar().getTitle().toString());

    // The adapter must be opened before the query and closed after it. The ids are stored as
    // strings.
    CustomApplication.dbAdapter.open();
    assertTrue(CustomApplication.dbAdapter.getArticleIds().containsAll(Arrays.asList("101", "102", "103")));
    CustomApplication.dbAdapter.close();
  }

  @Test
  public void searchListsMatchesAndSaysSoWhenNoneMatch() throws Exception {
    CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
    Toolbar toolbar = categories.findViewById(R.id.categoriesToolbar);
    SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search_view).getActionView();
    // Submitting the query opens a results list whose title carries the match count, for example
    // "Articles(1)".
    search.setQuery("stress", true);
    ArticlesFragmentContainerActivity found = open(ArticlesFragmentContainerActivity.class);
    assertEquals(1, list(found).getAdapter().getCount());
    assertEquals("Articles(1)", found.getSupportActionBar().getTitle().toString());

    // A query with no matches still opens the list screen, with the empty-text view shown.
    search.setQuery("zebra", true);
    ArticlesFragmentContainerActivity none = open(ArticlesFragmentContainerActivity.class);
    assertEquals(0, list(none).getAdapter().getCount());
    TextView empty = none.findViewById(R.id.list_empty_text);
    assertEquals(View.VISIBLE, empty.getVisibility());
    assertEquals("No results found.", empty.getText().toString());
  }

  @Test
  public void loopPagerWrapsAtBothEnds() {
    // The activity is only built, not set up, because just its fragment manager is needed to
    // create pages.
    ArticleSwipeActivity activity = Robolectric.buildActivity(ArticleSwipeActivity.class).get();
    ArticlePagerAdapter adapter = new ArticlePagerAdapter(activity.getSupportFragmentManager(),
        new java.util.ArrayList<>(Arrays.asList("1", "2", "3")),
        new java.util.ArrayList<>(Arrays.asList("a", "b", "c")), false);
    // Virtual positions 0..4 hold articles 3, 1, 2, 3, 1.
    String[] expected = {"3", "1", "2", "3", "1"};
    // The expected values place a copy of the last article before the first and a copy of the
    // first after the last. The pager can then show a neighbour beyond either end.
    for (int position = 0; position < expected.length; position++) {
      Fragment page = adapter.getItem(position);
      assertEquals(expected[position], page.getArguments().getString("articleId"));
    }
  }

  @Test
  public void readArticlesAreGreyed() throws Exception {
    CustomApplication.dbAdapter.open();
    // Marks 102 as read in the local database before the adapter is created.
    CustomApplication.dbAdapter.insertArticle("102");
    CustomApplication.dbAdapter.close();
    JSONArray rows = new JSONArray("[{\"Id\":\"101\",\"ArticleTitle\":\"a\"},{\"Id\":\"102\",\"ArticleTitle\":\"b\"}]");
    ArticleListAdapter adapter = new ArticleListAdapter(TestEnv.app(), rows, R.layout.article_list_item,
        new String[]{"ArticleTitle"}, new int[]{R.id.article_title});
    TextView unread = adapter.getView(0, null, null).findViewById(R.id.article_title);
    TextView read = adapter.getView(1, null, null).findViewById(R.id.article_title);
    assertNotEquals(Color.GRAY, unread.getCurrentTextColor());
    assertEquals(Color.GRAY, read.getCurrentTextColor());
    // A read row's view reused for an unread article is not grey.
    TextView reused = adapter.getView(0, (View) read.getParent(), null).findViewById(R.id.article_title);
    assertNotEquals(Color.GRAY, reused.getCurrentTextColor());
  }
}
