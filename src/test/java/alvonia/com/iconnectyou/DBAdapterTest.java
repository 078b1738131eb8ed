/*
 * Robolectric tests for the local database adapter: user, article id, team and provider filter
 * records are each written, read back and cleared. Each test opens a fresh adapter and closes it
 * afterwards, and the seed user comes from the JSON file the test service also loads.
 */
package alvonia.com.iconnectyou;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import alvonia.com.iconnectyou.db.DBAdapter;
import alvonia.com.iconnectyou.models.ProviderFilter;
import alvonia.com.iconnectyou.models.Team;
import alvonia.com.iconnectyou.models.User;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
  private DBAdapter db;

  @Before
  public void open() {
    db = new DBAdapter(TestEnv.app()).open();
  }

  @After
  public void close() {
    db.close();
  }

  static User seedUser() throws Exception {
    // The path is relative to the working directory the tests run in; the user is taken from the
    // first account in the file.
    JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/service-seed.json"))));
    return new User(seed.getJSONArray("accounts").getJSONObject(0).getJSONObject("User"));
  }

  @Test
  public void userRoundTripsAndUpdateKeepsOtherColumns() throws Exception {
    User user = seedUser();
    user.setCompanyLogoName("company-logo.png");
    db.insertUser(user);
    User stored = db.getUser();
    assertEquals(15, stored.getUserId());
    assertEquals("company-logo.png", stored.getCompanyLogoName());
    assertEquals("demo@example.com", stored.getEmail());
    assertEquals("6f1c2a9e-demo-client", stored.getClientGuid());
    assertTrue(stored.isPhoneCallEnabled());
    assertFalse(stored.isVideoEnabled());

    stored.setFirstName("Dora");
    // The update changes only the first name; the email stays as stored, so columns the update
    // does not touch keep their values.
    db.updateUser(stored);
    User updated = db.getUser();
    assertEquals("Dora", updated.getFirstName());
    assertEquals("demo@example.com", updated.getEmail());

    db.clearUser();
    // After clearing, `getUser` returns a user whose id is 0, not null.
    assertEquals(0, db.getUser().getUserId());
  }

  @Test
  public void articleIdsAreStoredOnce() {
    db.insertArticle("7");
    // A repeated id is not stored twice, and ids come back in the order they were first inserted.
    db.insertArticle("7");
    db.insertArticle("9");
    assertEquals(Arrays.asList("7", "9"), db.getArticleIds());
  }

  @Test
  public void teamsAreListedFoundByNameAndClearedToNull() {
    assertFalse(db.hasTeams());
    db.insertTeam(new Team(1, "Counselling", "+1 555 0101", "+1 555 0911"));
    // A team can be stored with no second phone number.
    db.insertTeam(new Team(2, "Work-life", "+1 555 0102", null));
    assertTrue(db.hasTeams());
    assertEquals(2, db.getTeams().size());
    assertEquals(2, db.getTeamByName("Work-life").getTeamId());
    db.clearTeams();
    // Once cleared, `getTeams` returns null, not an empty list.
    assertNull(db.getTeams());
  }

  @Test
  public void filterRoundTripsItsLists() {
    ProviderFilter filter = new ProviderFilter();
    filter.setGenderId(2);
    filter.setLanguages(Arrays.asList(3, 7));
    db.insertFilter(filter);
    ProviderFilter stored = db.getFilter();
    assertEquals(2, stored.getGenderId());
    assertEquals(Arrays.asList(3, 7), stored.getLanguages());
    db.clearFilter();
    // After clearing, the filter comes back with gender id 0, not null.
    assertEquals(0, db.getFilter().getGenderId());
  }
}
