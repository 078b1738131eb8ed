// Stand-in for the Android host that runs the app: boots CustomApplication and the launcher
// activity under Robolectric, with the web service stand-in started on loopback and the app's
// SERVICE_BASE_URL setting pointed at it. It then plays the steps given in -Dsteps (separated by
// ';': "type <view id> <text>", "click <view id>", "tap <visible text>", "page <pager id> <n>",
// "back"), following every
// activity the app starts, and after each screen prints its visible texts and writes a PNG to
// target/screens/. Run: mvn -q test -Dtest=StartApp [-Dsteps="..."]
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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

import com.squareup.picasso.PicassoProvider;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.LoginActivity;
import stub.UcwaStub;
import stub.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  private final Deque<Activity> stack = new ArrayDeque<>();
  private int screens;

  @Test
  public void start() throws Exception {
    WebServiceStub service = WebServiceStub.start(0);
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
          ((EditText) root.findViewById(id(parts[1]))).setText(parts[2]);
          break;
        case "click":
          root.findViewById(id(parts[1])).performClick();
          break;
        case "tap":
          View target = findText(root, step.substring(4));
          if (target == null) {
            // Lists show only their first rows: scroll them to the end and look again.
            scrollLists(root);
            settle();
            target = findText(root, step.substring(4));
          }
          while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
          }
          if (target == null) throw new IllegalArgumentException("no view shows: " + step.substring(4));
          target.performClick();
          break;
        case "page":
          ((androidx.viewpager.widget.ViewPager) root.findViewById(id(parts[1]))).setCurrentItem(Integer.parseInt(parts[2]));
          break;
        case "back":
          stack.peek().onBackPressed();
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
      if (next != null) {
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

  private static View findText(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = findText(group.getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }
}
