// Stand-in for the Android host that runs the app: boots CustomApplication and the launcher
// activity under Robolectric, with the web service stand-in started on loopback and the app's
// SERVICE_BASE_URL setting pointed at it. It then plays the steps given in -Dsteps (separated by
// ';': "type <view id> <text>", "click <view id>", "tap <visible text>", "page <pager id> <n>",
// "back", "menu <item id>", "search <text>", "enter <view id>", "mailcode <view id> <e-mail>",
// "grant", "location <latitude> <longitude>", "push <type> <id> <message>", "notification"),
// following every activity the app starts (an intent for another app, such as the dialer, is
// printed), and after each screen prints its visible texts and the notifications shown and
// writes a PNG to target/screens/. Run: mvn -q test -Dtest=StartApp [-Dsteps="..."]
package host;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.LoginActivity;
import alvonia.com.iconnectyou.gcm.MyFirebaseMessagingService;
import stub.UcwaStub;
import stub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  private final Deque<Activity> stack = new ArrayDeque<>();
  private int screens;
  private WebServiceStub service;

  @Test
  public void start() throws Exception {
    service = WebServiceStub.start(0);
    CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
    app.setPref("SERVICE_BASE_URL", service.baseUrl());
    app.setPref("QUESTIONNAIRE_URL", service.baseUrl());
    service.ucwa = UcwaStub.start(0);
    app.setPref("UCWA_EXT_WEB_URL", service.ucwa.baseUrl());
    app.setPref("UCWA_DISCOVER_URL", service.ucwa.baseUrl() + "/");
    // The host creates the providers the app's libraries declare.
    Robolectric.setupContentProvider(PicassoProvider.class);
    stack.push(Robolectric.buildActivity(LoginActivity.class).setup().get());
    settle();
    show("start");
    for (String step : System.getProperty("steps", "").split(";")) {
      step = step.trim();
      if (step.isEmpty()) continue;
      String[] parts = step.split(" ", 3);
      Dialog dialog = ShadowDialog.getLatestDialog();
      View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
          : stack.peek().getWindow().getDecorView();
      switch (parts[0]) {
        case "type":
          find(root.findViewById(id(parts[1])), EditText.class).setText(parts[2]);
          break;
        case "mailcode":
          find(root.findViewById(id(parts[1])), EditText.class)
              .setText(service.account.resetCodes.get(parts[2].toLowerCase()));
          break;
        case "enter":
          find(root.findViewById(id(parts[1])), EditText.class).onEditorAction(EditorInfo.IME_ACTION_DONE);
          break;
        case "click":
          root.findViewById(id(parts[1])).performClick();
          break;
        case "tap":
          String text = step.substring(4);
          View target = findText(root, text);
          if (target == null) {
            // Lists show only their first rows: scroll them to the end and look again.
            scrollLists(root);
            settle();
            target = findText(root, text);
          }
          if (target == null) throw new IllegalArgumentException("no view shows: " + text);
          tap(target);
          break;
        case "page":
          ((androidx.viewpager.widget.ViewPager) root.findViewById(id(parts[1]))).setCurrentItem(Integer.parseInt(parts[2]));
          break;
        case "back":
          stack.peek().onBackPressed();
          break;
        case "menu":
          // The action bar's menu, as its item or the overflow's entry is chosen; an item with an
          // action view (a search) is expanded.
          find(stack.peek().getWindow().getDecorView(), Toolbar.class).getMenu()
              .performIdentifierAction(id(parts[1]), 0);
          break;
        case "search":
          find(root, SearchView.class).setQuery(step.substring(7), true);
          break;
        case "grant":
          shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION);
          break;
        case "location":
          String[] place = step.split(" ");
          Location fix = new Location(LocationManager.GPS_PROVIDER);
          fix.setLatitude(Double.parseDouble(place[1]));
          fix.setLongitude(Double.parseDouble(place[2]));
          fix.setTime(System.currentTimeMillis());
          fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
          shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
          break;
        case "push":
          // A data message, as Firebase hands it to the app's messaging service.
          String[] message = step.split(" ", 4);
          Bundle data = new Bundle();
          data.putString("type", message[1]);
          data.putString("id", message[2]);
          data.putString("message", message[3]);
          Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
              .onMessageReceived(new RemoteMessage(data));
          break;
        case "notification":
          // Tapping the latest notification sends its intent; the system removes an auto-cancel one.
          StatusBarNotification latest = null;
          for (StatusBarNotification shown : notifications().getActiveNotifications()) {
            if (latest == null || shown.getPostTime() >= latest.getPostTime()) latest = shown;
          }
          if (latest == null) throw new IllegalStateException("no notification is shown");
          latest.getNotification().contentIntent.send();
          if ((latest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(latest.getTag(), latest.getId());
          }
          break;
        default:
          throw new IllegalArgumentException("unknown step: " + step);
      }
      settle();
      show(step);
    }
    service.ucwa.stop();
    service.stop();
  }

  private static int id(String name) {
    return RuntimeEnvironment.getApplication().getResources()
        .getIdentifier(name, "id", "alvonia.com.iconnectyou");
  }

  /** Runs the main looper until network answers and started activities have come in. */
  private void settle() throws Exception {
    long quietSince = System.currentTimeMillis();
    long end = quietSince + 15000;
    while (System.currentTimeMillis() < end) {
      boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (next != null && next.getComponent() == null) {
        // Another app's screen (the dialer, say) opens beside this one.
        System.out.println("== intent for another app: " + next.getAction() + " " + next.getData());
      } else if (next != null) {
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
            .asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, next).setup().get());
        busy = true;
      }
      while (stack.size() > 1 && stack.peek().isFinishing()) {
        stack.pop();
        busy = true;
      }
      if (busy) quietSince = System.currentTimeMillis();
      if (System.currentTimeMillis() - quietSince > 1500) return;
      Thread.sleep(20);
    }
  }

  private void show(String step) throws Exception {
    Activity activity = stack.peek();
    Dialog dialog = ShadowDialog.getLatestDialog();
    StringBuilder texts = new StringBuilder();
    collect(activity.getWindow().getDecorView(), texts);
    if (dialog != null && dialog.isShowing()) {
      texts.append("  [dialog]\n");
      collect(dialog.getWindow().getDecorView(), texts);
    }
    for (StatusBarNotification shown : notifications().getActiveNotifications()) {
      texts.append("  [notification] ").append(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE))
          .append(": ").append(shown.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
    }
    System.out.println("== " + step + " -> " + activity.getClass().getSimpleName() + "\n" + texts);
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.WHITE);
    root.draw(canvas);
    File file = new File("target/screens/" + (++screens) + ".png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("   screen: " + file.getPath());
  }

  private static void collect(View view, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) out.append("  ").append(shown).append('\n');
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
    }
  }

  private static void scrollLists(View view) {
    if (view instanceof androidx.recyclerview.widget.RecyclerView) {
      androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
      if (list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
      }
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scrollLists(((ViewGroup) view).getChildAt(i));
    }
  }

  /** The topmost view showing the text, a clickable one (a button) before any other. */
  private static View findText(View view, String text) {
    View clickable = findText(view, text, true);
    return clickable != null ? clickable : findText(view, text, false);
  }

  private static View findText(View view, String text, boolean clickable) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
        && (view.isClickable() || !clickable)) return view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = group.getChildCount() - 1; i >= 0; i--) {
        View found = findText(group.getChildAt(i), text, clickable);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Clicks the first clickable view holding the target, or the list row that holds it. */
  private static void tap(View target) {
    while (!target.isClickable() && target.getParent() instanceof View) {
      if (target.getParent() instanceof AdapterView) {
        AdapterView<?> list = (AdapterView<?>) target.getParent();
        int position = list.getPositionForView(target);
        list.performItemClick(target, position, list.getItemIdAtPosition(position));
        return;
      }
      target = (View) target.getParent();
    }
    target.performClick();
  }

  /** The view itself or its first descendant of the type. */
  private static <T> T find(View view, Class<T> type) {
    if (type.isInstance(view)) return type.cast(view);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static NotificationManager notifications() {
    return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
  }
}
