/*
 * Drives the login screen under Robolectric against a web service stub that is started before each
 * test and stopped after it. The tests cover a successful demo login with its stored token, user,
 * teams, menu and logout; empty fields and a wrong password refused with a dialog; an answer
 * missing a user field that starts no session; a stored token that bypasses the form; and a 401 on
 * Home that returns to login. Because service answers arrive asynchronously, each wait goes
 * through TestEnv.waitFor, which pumps the main looper until a condition holds.
 */
package alvonia.com.iconnectyou;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.models.User;
import preferences.PreferenceHelper;
import stub.WebServiceStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
  /**
   * The stub for the current test. Its seed data can be edited mid-test to change later answers,
   * as the wrong-password test does.
   */
  private WebServiceStub service;

  @Before
  public void start() throws Exception {
    // startService also points the app's service URLs at this stub and resets the User singleton,
    // so no user from an earlier test leaks in.
    service = TestEnv.startService();
  }

  @After
  public void stop() {
    service.stop();
  }

  private LoginActivity loginScreen() throws Exception {
    // setup() runs the activity through create, start and resume, so its views exist on return.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    EditText email = login.findViewById(R.id.login_email);
    // Waits, within TestEnv's ten-second limit, until the e-mail field's hint reads exactly
    // "E-mail", so tests only type once that text is in place.
    TestEnv.waitFor(() -> "E-mail".contentEquals(email.getHint()));
    return login;
  }

  /**
   * Robolectric removes each intent it returns from the started-activities queue, so every call
   * yields the next one, or null when none is left.
   */
  static Intent nextStarted() {
    return shadowOf(TestEnv.app()).getNextStartedActivity();
  }

  /**
   * Depth-first search in child order that returns the first TextView whose text equals the given
   * string exactly, or null when none does.
   */
  static View findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = findText(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * Reads the most recently shown alert dialog, so callers must first make sure the dialog they
   * mean has appeared.
   */
  static String dialogMessage() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    return shadowOf(dialog).getMessage().toString();
  }

  private void logIn(LoginActivity login, String email, String password) {
    ((EditText) login.findViewById(R.id.login_email)).setText(email);
    ((EditText) login.findViewById(R.id.login_password)).setText(password);
    // Both fields are filled before the click, so the button handler reads the complete form.
    login.findViewById(R.id.login_button).performClick();
  }

  @Test
  public void demoAccountLogsInToTheMenuAndLogsOut() throws Exception {
    // Not the first log in on this device, so no welcome slides.
    PreferenceHelper.putString("ONBOARDING_SHOWN", "true");
    LoginActivity login = loginScreen();
    logIn(login, "demo@example.com", "demo1234");
    Intent[] started = new Intent[1];
    // A one-element array lets the lambda keep the intent it consumed while polling; calling
    // nextStarted again would already return the following intent.
    TestEnv.waitFor(() -> (started[0] = nextStarted()) != null);
    assertEquals(MenuActivity.class.getName(), started[0].getComponent().getClassName());
    assertFalse(PreferenceHelper.isEmpty("token"));
    assertEquals("Dana", User.getInstance().getFirstName());
    CustomApplication.dbAdapter.open();
    // Login stored the account's teams in the local database, and the stub's demo account yields
    // two of them; the adapter is opened around the query and closed after it.
    assertEquals(2, CustomApplication.dbAdapter.getTeams().size());
    CustomApplication.dbAdapter.close();

    // The menu is built from the very intent the login started, so it receives the same extras.
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started[0]).setup().get();
    assertEquals("Home", menu.getTitleBar().getTitle().toString());
    menu.findViewById(R.id.nav_more).performClick();
    TestEnv.waitFor(() -> menu.findViewById(R.id.nav_menu_list) != null);
    androidx.recyclerview.widget.RecyclerView items = menu.findViewById(R.id.nav_menu_list);
    // Scrolls to the last entry so its row is bound, and only then searches for "Log out".
    items.scrollToPosition(items.getAdapter().getItemCount() - 1);
    // The click goes to the text's grandparent, the row container, rather than to the bare
    // TextView.
    TestEnv.waitFor(() -> findText(menu.getWindow().getDecorView(), "Log out") != null);
    ((View) findText(menu.getWindow().getDecorView(), "Log out").getParent().getParent()).performClick();

    // Logout starts LoginActivity within the click itself, so no wait is needed here.
    Intent back = nextStarted();
    assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    assertTrue(menu.isFinishing());
    assertTrue(PreferenceHelper.isEmpty("token"));
    // After logout the user singleton reports id 0.
    assertEquals(0, User.getInstance().getUserId());
  }

  @Test
  public void emptyFieldShowsTheErrorAndSendsNothing() throws Exception {
    LoginActivity login = loginScreen();
    logIn(login, "demo@example.com", "");
    // Validation runs before any request, so the dialog is already showing without a wait.
    assertEquals("Please enter your e-mail and password.", dialogMessage());
    assertNull(nextStarted());
  }

  @Test
  public void wrongPasswordShowsTheServiceError() throws Exception {
    LoginActivity login = loginScreen();
    logIn(login, "demo@example.com", "wrong");
    // Waits for the dialog, because this refusal comes back from the service asynchronously.
    TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    assertEquals("The e-mail or password is not correct.", dialogMessage());
    assertTrue(PreferenceHelper.isEmpty("token"));
    assertNull(nextStarted());

    // An answer that lacks a field the user needs starts no session.
    service.seed.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonObject("User").remove("Passcode");
    // Keeps the current dialog so the wait below can detect a new one by identity; a null check
    // would pass at once on the old dialog.
    AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
    logIn(login, "demo@example.com", "demo1234");
    TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != refused);
    assertTrue(PreferenceHelper.isEmpty("token"));
    assertNull(nextStarted());
  }

  @Test
  public void storedTokenSkipsTheForm() {
    PreferenceHelper.putString("token", "kept");
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // A token present at creation makes LoginActivity finish before it inflates the form, which is
    // why the e-mail field lookup returns null.
    assertTrue(login.isFinishing());
    assertNull(login.findViewById(R.id.login_email));
    assertEquals(MenuActivity.class.getName(), nextStarted().getComponent().getClassName());
  }

  @Test
  public void unauthorizedWithStoredTokenEndsTheSessionWithTheError() throws Exception {
    PreferenceHelper.putString("token", "expired");
    TestEnv.app().setPref("Error", "Error");
    MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
    // Home's requests are refused with 401, which ends the session.
    Intent[] intent = new Intent[1];
    // The refusal arrives through a network answer, so the test polls for the started intent.
    TestEnv.waitFor(() -> (intent[0] = nextStarted()) != null);
    assertEquals(LoginActivity.class.getName(), intent[0].getComponent().getClassName());
    assertTrue(menu.isFinishing());
    assertTrue(PreferenceHelper.isEmpty("token"));

    // Building LoginActivity from that intent is what shows the session-expired message.
    Robolectric.buildActivity(LoginActivity.class, intent[0]).setup();
    assertEquals("Your session has expired. Please log in again.", dialogMessage());
  }
}
