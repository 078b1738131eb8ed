package alvonia.com.iconnectyou;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import alvonia.com.iconnectyou.activities.CustomApplication;
import stub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/** Starts the web service stand-in for a test and points the app's service setting at it. */
public final class TestEnv {
  public static WebServiceStub startService() throws Exception {
    WebServiceStub service = WebServiceStub.start(0);
    app().setPref("SERVICE_BASE_URL", service.baseUrl());
    return service;
  }

  public static CustomApplication app() {
    return (CustomApplication) RuntimeEnvironment.getApplication();
  }

  /** Runs the main looper until the condition holds, as network answers come in. */
  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      Thread.sleep(20);
    }
    throw new AssertionError("timed out");
  }
}
