/*
 * Robolectric tests drive the account flows against a stub web service: registration, the first
 * and later logins, reset by mailed code, in-app password change, and location use in provider
 * search. Each test gets a fresh stub in start(), whose seeded texts are copied into the app's
 * prefs so dialogs show real messages. stop() shuts down whichever stub is current. Some tests
 * replace that stub with a signed-in one. Results are checked through the stub's state, such as
 * its seeded accounts, reset codes and stored locations, and through the intents the app starts.
 */
package alvonia.com.iconnectyou;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alvonia.com.iconnectyou.activities.ChangePasswordActivity;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.activities.MenuActivity;
import alvonia.com.iconnectyou.activities.OnboardingActivity;
import alvonia.com.iconnectyou.activities.ProviderSearchActivity;
import alvonia.com.iconnectyou.activities.RegistrationActivity;
import alvonia.com.iconnectyou.activities.ResetPasswordActivity;
import stub.WebServiceStub;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  /**
   * Reassigned by tests that need a signed-in user, so stop() must act on this field rather than
   * on the first instance.
   */
  private WebServiceStub service;

  @Before
  public void start() throws Exception {
    service = TestEnv.startService();
    // getPref returns the key itself until a value is stored, as AppStartTest shows, so every
    // message assertion below depends on this copy.
    for (java.util.Map.Entry<String, com.google.gson.JsonElement> text : service.seed.getAsJsonObject("texts").entrySet()) {
      TestEnv.app().setPref(text.getKey(), text.getValue().getAsString());
    }
  }

  @After
  public void stop() {
    service.stop();
  }

  private static void type(android.app.Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /**
   * Opens a picker dialog fragment by clicking its field, then chooses the first row. The second
   * wait requires exactly two laid-out rows, so a seed with another count would never satisfy it.
   * In the registration test the first culture row is "English (United States)".
   */
  private static void pick(RegistrationActivity activity, int fieldId, String tag) throws Exception {
    activity.findViewById(fieldId).performClick();
    TestEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
    DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    TestEnv.waitFor(() -> {
      // Looked up again on every poll, because the rows are added after the dialog itself appears.
      RecyclerView list = picker.getDialog().findViewById(R.id.picker_list);
      return list.getChildCount() == 2;
    });
    ((RecyclerView) picker.getDialog().findViewById(R.id.picker_list)).getChildAt(0).performClick();
  }

  /**
   * Scans the stub's seeded accounts linearly and returns null when no account has that e-mail.
   * The registration test relies on that null to prove nothing reached the service. Registrations
   * and password changes made through the service appear here.
   */
  private String passwordOf(String email) {
    for (com.google.gson.JsonElement a : service.seed.getAsJsonArray("accounts")) {
      JsonObject account = a.getAsJsonObject();
      if (account.getAsJsonObject("User").get("Email").getAsString().equals(email)) {
        return account.get("Password").getAsString();
      }
    }
    return null;
  }

  /**
   * Builds a new LoginActivity on each call and returns without waiting. Callers wait on the next
   * started intent themselves.
   */
  private static void logIn(String email, String password) {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    type(login, R.id.login_email, email);
    type(login, R.id.login_password, password);
    login.findViewById(R.id.login_button).performClick();
  }

  @Test
  public void newAccountRegistersLogsInAndSeesTheWelcomeSlidesOnce() throws Exception {
    RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    type(registration, R.id.registration_first_name, "Noor");
    type(registration, R.id.registration_last_name, "Haddād");
    type(registration, R.id.registration_email, "noor@example.com");
    type(registration, R.id.registration_password, "s3cret!");
    type(registration, R.id.registration_confirm_password, "s3cret!");
    pick(registration, R.id.registration_culture, "culture_dialog");
    pick(registration, R.id.registration_time_zone, "timezone_dialog");
    assertEquals("English (United States)", ((TextView) registration.findViewById(R.id.registration_culture)).getText().toString());
    // Submit stays disabled until the terms box is checked.
    assertFalse(registration.findViewById(R.id.registration_submit).isEnabled());
    ((CheckBox) registration.findViewById(R.id.registration_terms)).setChecked(true);
    // Done on the last field registers, as the submit button does.
    ((EditText) registration.findViewById(R.id.registration_confirm_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    TestEnv.waitFor(registration::isFinishing);
    assertEquals("s3cret!", passwordOf("noor@example.com"));

    logIn("noor@example.com", "s3cret!");
    // A lambda may only capture effectively final locals, so the started intent is passed out
    // through a one-element array.
    Intent[] next = new Intent[1];
    TestEnv.waitFor(() -> (next[0] = LoginFlowTest.nextStarted()) != null);
    assertEquals(OnboardingActivity.class.getName(), next[0].getComponent().getClassName());
    assertEquals("Haddād", alvonia.com.iconnectyou.models.User.getInstance().getLastName());
    // Built from the started intent so any extras the login put on it reach the onboarding screen.
    OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next[0]).setup().get();
    ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
    // Index 2 is the third slide, and the wait covers its button appearing after the page change.
    pager.setCurrentItem(2);
    TestEnv.waitFor(() -> onboarding.findViewById(R.id.slide_3_get_started) != null);
    onboarding.findViewById(R.id.slide_3_get_started).performClick();
    assertEquals(MenuActivity.class.getName(), LoginFlowTest.nextStarted().getComponent().getClassName());

    // The stored token is cleared so the second login goes through the form again. Its routing to
    // the menu shows onboarding comes only on the first login.
    preferences.PreferenceHelper.remove("token");
    logIn("noor@example.com", "s3cret!");
    TestEnv.waitFor(() -> (next[0] = LoginFlowTest.nextStarted()) != null);
    assertEquals(MenuActivity.class.getName(), next[0].getComponent().getClassName());
  }

  @Test
  public void registrationValidatesEachField() throws Exception {
    RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
    ((CheckBox) registration.findViewById(R.id.registration_terms)).setChecked(true);
    // With every text field empty, the required-fields check is the first one hit.
    registration.findViewById(R.id.registration_submit).performClick();
    assertEquals("Please fill in every field.", LoginFlowTest.dialogMessage());
    type(registration, R.id.registration_first_name, "A");
    type(registration, R.id.registration_last_name, "B");
    type(registration, R.id.registration_email, "not-an-email");
    type(registration, R.id.registration_password, "one");
    // The confirmation is still empty here, yet the e-mail message comes first, so the format
    // check precedes any password comparison.
    registration.findViewById(R.id.registration_submit).performClick();
    assertEquals("Please enter a valid e-mail address.", LoginFlowTest.dialogMessage());
    type(registration, R.id.registration_email, "a@example.com");
    type(registration, R.id.registration_confirm_password, "two");
    registration.findViewById(R.id.registration_submit).performClick();
    assertEquals("The passwords do not match.", LoginFlowTest.dialogMessage());
    ((CheckBox) registration.findViewById(R.id.registration_terms)).setChecked(false);
    // Unchecking the terms disables submit again.
    assertFalse(registration.findViewById(R.id.registration_submit).isEnabled());
    assertNull(passwordOf("a@example.com"));
  }

  @Test
  public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
    ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
    type(reset, R.id.reset_email, "demo@example.com");
    reset.findViewById(R.id.reset_send_code).performClick();
    TestEnv.waitFor(() -> service.account.resetCodes.containsKey("demo@example.com"));
    type(reset, R.id.reset_code, service.account.resetCodes.get("demo@example.com"));
    type(reset, R.id.reset_new_password, "newpass1");
    // The mismatch must be caught on the device, before any reset request is sent.
    type(reset, R.id.reset_confirm_password, "other");
    ((EditText) reset.findViewById(R.id.reset_confirm_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertEquals("The passwords do not match.", LoginFlowTest.dialogMessage());
    type(reset, R.id.reset_confirm_password, "newpass1");
    ((EditText) reset.findViewById(R.id.reset_confirm_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    TestEnv.waitFor(reset::isFinishing);
    assertEquals("newpass1", passwordOf("demo@example.com"));
  }

  /**
   * Finds the submit button by position: the last child of the ViewGroup holding the
   * confirm-password layout. This breaks if the form's child order changes.
   */
  private static android.view.View submit(ChangePasswordActivity change) {
    android.view.ViewGroup form = (android.view.ViewGroup) change.findViewById(R.id.profile_confirm_password).getParent();
    return form.getChildAt(form.getChildCount() - 1);
  }

  @Test
  public void changedPasswordReplacesTheOldOne() throws Exception {
    // The default stub is stopped before a signed-in one replaces it, so two stubs never run at
    // once.
    service.stop();
    service = TestEnv.signedIn();
    ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    // Typing fills the view model through the two-way binding.
    ((EditText) ((com.google.android.material.textfield.TextInputLayout) change.findViewById(R.id.profile_current_password)).getEditText()).setText("demo1234");
    ((com.google.android.material.textfield.TextInputLayout) change.findViewById(R.id.profile_new_passsword)).getEditText().setText("better1");
    ((com.google.android.material.textfield.TextInputLayout) change.findViewById(R.id.profile_confirm_password)).getEditText().setText("better2");
    submit(change).performClick();
    assertEquals("The passwords do not match.", LoginFlowTest.dialogMessage());
    ((com.google.android.material.textfield.TextInputLayout) change.findViewById(R.id.profile_confirm_password)).getEditText().setText("better1");
    submit(change).performClick();
    TestEnv.waitFor(change::isFinishing);
    assertEquals("better1", passwordOf("demo@example.com"));

    preferences.PreferenceHelper.remove("token");
    // The latest dialog is captured first, because the mismatch dialog from above is still
    // recorded. The wait then detects only a newer dialog.
    android.app.AlertDialog before = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    logIn("demo@example.com", "demo1234");
    TestEnv.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != before);
    assertEquals("The e-mail or password is not correct.", LoginFlowTest.dialogMessage());
  }

  @Test
  public void locationFixFillsTheProviderSearchPlace() throws Exception {
    service.stop();
    service = TestEnv.signedIn();
    // Granted before the activity is built so the screen can ask for location updates when it
    // starts.
    shadowOf(TestEnv.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    ProviderSearchActivity search = Robolectric.buildActivity(ProviderSearchActivity.class).setup().get();
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(39.78);
    fix.setLongitude(-89.65);
    shadowOf((LocationManager) TestEnv.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    // The stub stores reported locations by key, and this waits for key 15. The value is checked
    // as the string "39.78" both in prefs and in the request body.
    TestEnv.waitFor(() -> service.account.locations.containsKey(15));
    assertEquals("39.78", TestEnv.app().getPref("USER_LATITUDE"));
    assertEquals("39.78", service.account.locations.get(15).get("Latitude").getAsString());
    search.findViewById(R.id.provider_search_button).performClick();
    String criteria = LoginFlowTest.nextStarted().getStringExtra("searchCriteria");
    // The search criteria extra is JSON text, and the latitude appears in it as a quoted string.
    assertTrue(criteria.contains("\"Latitude\":\"39.78\""));
  }

  @Test
  public void missingLocationPermissionShowsTheDialog() throws Exception {
    // Both location permissions are denied, and the dialog names only the fine one.
    shadowOf(TestEnv.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Robolectric.buildActivity(ProviderSearchActivity.class).setup();
    assertEquals("Permission for android.permission.ACCESS_FINE_LOCATION not Granted", LoginFlowTest.dialogMessage());
  }
}
