package alvonia.com.iconnectyou;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.models.User;
import preferences.PreferenceHelper;
import stub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/** Starts the web service stand-in for a test and points the app's service setting at it. */
public final class TestEnv {
  public static WebServiceStub startService() throws Exception {
    WebServiceStub service = WebServiceStub.start(0);
    app().setPref("SERVICE_BASE_URL", service.baseUrl());
    app().setPref("QUESTIONNAIRE_URL", service.baseUrl());
    Robolectric.setupContentProvider(PicassoProvider.class);
    // Statics outlive the application between tests in one sandbox.
    User.resetUser();
    return service;
  }

  /** A logged-in demo user: a session the service knows, its token, texts and stored user. */
  public static WebServiceStub signedIn() throws Exception {
    WebServiceStub service = startService();
    JsonObject account = service.seed.getAsJsonArray("accounts").get(0).getAsJsonObject();
    service.sessions.put("test-token", account);
    PreferenceHelper.putString("token", "test-token");
    for (Map.Entry<String, JsonElement> text : service.seed.getAsJsonObject("texts").entrySet()) {
      app().setPref(text.getKey(), text.getValue().getAsString());
    }
    CustomApplication.dbAdapter.open();
    CustomApplication.dbAdapter.insertUser(new User(new JSONObject(account.get("User").toString())));
    CustomApplication.dbAdapter.close();
    User.resetUser();
    return service;
  }

  public static CustomApplication app() {
    return (CustomApplication) RuntimeEnvironment.getApplication();
  }

  /** Runs the main looper until the condition holds, as network answers come in. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      // Advances the looper's clock too, so frames (layout, animations) run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      if (condition.getAsBoolean()) return;
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }
}
