/*
 * Checks start-up state and preference lookup. The application must be the static instance, with a
 * font manager and an existing database file. The login screen shows its fields, and their hints
 * are replaced once the service's texts arrive. Only the first test starts a stub, so stop()
 * tolerates a null service.
 */
package alvonia.com.iconnectyou;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.db.DatabaseHelper;
import stub.WebServiceStub;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  private WebServiceStub service;

  @After
  public void stop() {
    if (service != null) service.stop();
  }

  @Test
  public void startCreatesDatabaseAndShowsLoginFields() throws Exception {
    CustomApplication app = TestEnv.app();
    assertSame(app, CustomApplication.instance);
    assertNotNull(CustomApplication.fontManager);
    assertTrue(app.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());

    service = TestEnv.startService();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    EditText email = login.findViewById(R.id.login_email);
    assertEquals(View.VISIBLE, email.getVisibility());
    assertNotNull(login.findViewById(R.id.login_password));
    // The texts loaded from the service replace the keys shown before they arrive.
    TestEnv.waitFor(() -> "E-mail".contentEquals(email.getHint()));
  }

  @Test
  public void prefsShowTheKeyUntilAValueIsStored() {
    CustomApplication app = TestEnv.app();
    // An unset key comes back as the key itself from getPref. getPrefOrDefault returns the
    // supplied default instead, and the static getPrefValue reads the same stored values.
    assertEquals("home_title", app.getPref("home_title"));
    assertEquals("fallback", app.getPrefOrDefault("home_title", "fallback"));
    app.setPref("home_title", "Home");
    assertEquals("Home", app.getPref("home_title"));
    assertEquals("Home", CustomApplication.getPrefValue("home_title"));
  }
}
