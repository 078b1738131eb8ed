/*
 * Robolectric tests for the home screen, article bookmarks and the paged bookmarks list, run
 * signed in against the shared `service`. Bookmarks live in the service's set for user 15, so the
 * tests can seed them and check the app's toggles there. The paging test adds articles to the
 * seed, drives the list with synthetic drags, checks which page requests reach the service, then
 * removes a bookmark from an opened article and waits for the list screen to rebuild itself.
 */
package alvonia.com.iconnectyou;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashSet;

import alvonia.com.iconnectyou.activities.ArticleContainerNew;
import alvonia.com.iconnectyou.activities.BookmarkedArticlesActivity;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import app.adapters.FeaturedImagePagerAdapter;
import preferences.PreferenceHelper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeBookmarksTest extends SignedInTest {
  /**
   * Returns user 15's live bookmark set, creating an empty one on first use, so adding to it here
   * seeds bookmarks the app will load.
   */
  private LinkedHashSet<Integer> bookmarks() {
    return (LinkedHashSet<Integer>) service.articles.bookmarks.computeIfAbsent(15, k -> new LinkedHashSet<>());
  }

  @Test
  public void homeShowsFeaturedAndLatestAndTogglesABookmark() throws Exception {
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    RecyclerView home = menu.findViewById(R.id.home_recycler);
    TestEnv.waitFor(() -> home.getAdapter() != null && home.getChildCount() > 0);
    // The featured row first, then the latest articles, newest first.
    assertEquals(6, home.getAdapter().getItemCount());
    // View type 2 marks the featured row at position 0; the five other items are the latest
    // articles.
    assertEquals(2, home.getAdapter().getItemViewType(0));
    ViewPager featured = home.getChildAt(0).findViewById(R.id.home_view_pager);
    FeaturedImagePagerAdapter pages = (FeaturedImagePagerAdapter) featured.getAdapter();
    assertEquals(2, pages.getCount());
    assertTrue(ArticlesTest.shows(home.getChildAt(0), "Sleeping better"));
    home.scrollToPosition(1);
    // Position 1 may not be laid out until the scroll has run, so its holder is waited for before
    // use.
    TestEnv.waitFor(() -> home.findViewHolderForAdapterPosition(1) != null);
    View firstArticle = home.findViewHolderForAdapterPosition(1).itemView;
    assertTrue(ArticlesTest.shows(firstArticle, "Walking every day"));

    firstArticle.findViewById(R.id.recyclerview_bookmark_image).performClick();
    // Tapping the bookmark icon on the first latest article adds article 103 to the stored set.
    TestEnv.waitFor(() -> bookmarks().contains(103));

    // A featured image opens its article with the image the service serves.
    home.scrollToPosition(0);
    TestEnv.waitFor(() -> featured.getChildCount() > 0);
    featured.getChildAt(0).performClick();
    Intent intent = LoginFlowTest.nextStarted();
    assertEquals(ArticleContainerNew.class.getName(), intent.getComponent().getClassName());
    assertTrue(intent.getStringExtra("articleImageURL").startsWith(service.baseUrl() + "images/"));
    ArticleContainerNew article = Robolectric.buildActivity(ArticleContainerNew.class, intent).setup().get();
    TestEnv.waitFor(() -> ArticlesTest.shows(article.getWindow().getDecorView(), "Keep a regular bedtime"));
  }

  @Test
  public void bookmarksPageOnScrollAndLoseAnArticleUnbookmarkedInIt() throws Exception {
    for (int id = 1000; id < 1012; id++) {
      // Each added article is a deep copy of the first seed article with its own id and title, so
      // changing one leaves the others alone; ids 1000 to 1011 give 12 bookmarks.
      JsonObject article = service.seed.getAsJsonArray("articles").get(0).getAsJsonObject().deepCopy();
      article.addProperty("Id", id);
      article.addProperty("ArticleTitle", "Saved " + id);
      service.seed.getAsJsonArray("articles").add(article);
      bookmarks().add(id);
    }
    ActivityController<BookmarkedArticlesActivity> controller =
        Robolectric.buildActivity(BookmarkedArticlesActivity.class).setup();
    RecyclerView list = controller.get().findViewById(R.id.bookmark_recyclerview);
    // The first page holds 10 of the 12 bookmarks.
    TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

    // A drag to the end of the first page loads the second; scrolling back and forth while it
    // loads asks for no other page.
    drag(list, 400, 0);
    // Dragging back up and down again while page 2 is loading must not request page 2 twice or any
    // other page.
    drag(list, 0, 400);
    drag(list, 400, 0);
    TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 12);
    List<String> pages = new ArrayList<>();
    for (String request : service.requests) if (request.startsWith("getBookmarkedArticles")) pages.add(request);
    // Exactly two page requests, in order, show that the extra drags asked for nothing more.
    assertEquals(Arrays.asList("getBookmarkedArticles?Id=1", "getBookmarkedArticles?Id=2"), pages);

    // Opening a bookmarked article and removing its bookmark takes it off the list.
    list.getChildAt(0).findViewById(R.id.article_item_recycler_layout).performClick();
    // The row tapped is the first of the list; its article id is kept to check that it is gone
    // later.
    Intent intent = LoginFlowTest.nextStarted();
    int opened = intent.getIntExtra("selectedArticleId", 0);
    ArticleContainerNew article = Robolectric.buildActivity(ArticleContainerNew.class, intent).setup().get();
    article.findViewById(R.id.article_bookmark).performClick();
    // Unbookmarking sets the static `pendingRecreate` flag; the list screen only acts on it when
    // it resumes.
    TestEnv.waitFor(() -> BookmarkedArticlesActivity.pendingRecreate);
    assertFalse(bookmarks().contains(opened));
    // Pausing and resuming the same controller is what makes the screen rebuild itself, giving a
    // new activity instance.
    controller.pause().resume();
    // The screen recreates itself and loads its first page again.
    BookmarkedArticlesActivity first = controller.get();
    TestEnv.waitFor(() -> controller.get() != first);
    RecyclerView reloaded = controller.get().findViewById(R.id.bookmark_recyclerview);
    TestEnv.waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getItemCount() == 10);
    // 12 bookmarks less the removed one leaves 11, and the first page again shows 10 of them.
    assertEquals(11, bookmarks().size());
    assertFalse(ArticlesTest.shows(reloaded, "Saved " + opened));
    assertTrue(MenuActivity.restartRequested);
  }

  /**
   * Sends a down, a move every 20 px and an up at x 100. Event times grow by 1 ms per pixel moved,
   * and the up comes 500 ms after the down. For 400 → 0 the moves run at 380, 360, …, 0, so the
   * loop's end test includes `toY` itself.
   */
  private static void drag(RecyclerView list, int fromY, int toY) {
    long now = SystemClock.uptimeMillis();
    int step = fromY < toY ? 20 : -20;
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
    for (int y = fromY + step; y != toY + step; y += step) {
      list.dispatchTouchEvent(MotionEvent.obtain(now, now + Math.abs(y - fromY), MotionEvent.ACTION_MOVE, 100, y, 0));
    }
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, toY, 0));
  }

  @Test
  public void noBookmarksShowsTheEmptyText() throws Exception {
    BookmarkedArticlesActivity activity = Robolectric.buildActivity(BookmarkedArticlesActivity.class).setup().get();
    TextView empty = activity.findViewById(R.id.no_res_tv);
    // With no bookmarks for the user, the empty text appears once loading is done.
    TestEnv.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals("No results found.", empty.getText().toString());
  }

  @Test
  public void expiredSessionOnBookmarksLogsOut() throws Exception {
    PreferenceHelper.putString("token", "gone");
    BookmarkedArticlesActivity activity = Robolectric.buildActivity(BookmarkedArticlesActivity.class).setup().get();
    TestEnv.waitFor(activity::isFinishing);
    assertEquals(LoginActivity.class.getName(), LoginFlowTest.nextStarted().getComponent().getClassName());
    // An expired session also removes the stored token, not only the screen.
    assertTrue(PreferenceHelper.isEmpty("token"));
  }
}
