/*
 * Checks that the app's font manager replaces typefaces throughout a hand-built view tree. A plain
 * view, a view with a null typeface, a view inside a nested group and an EditText inside a
 * TextInputLayout all receive one shared regular replacement. A bold view receives a different
 * replacement, which is also not the platform bold.
 */
package alvonia.com.iconnectyou;

import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.activities.MenuActivity;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TypefaceApplierTest {
  @Test
  public void fontsFollowEachTextStyleThroughNestedGroups() {
    // A Material-themed activity, because TextInputLayout needs one.
    MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).get();
    activity.setTheme(R.style.AppTheme);
    LinearLayout root = new LinearLayout(activity);
    TextView plain = new TextView(activity);
    TextView bold = new TextView(activity);
    bold.setTypeface(Typeface.DEFAULT_BOLD);
    TextView untyped = new TextView(activity);
    untyped.setTypeface(null);
    LinearLayout nested = new LinearLayout(activity);
    TextView nestedPlain = new TextView(activity);
    nested.addView(nestedPlain);
    TextInputLayout inputLayout = new TextInputLayout(activity);
    EditText input = new EditText(activity);
    inputLayout.addView(input);
    root.addView(plain);
    root.addView(bold);
    root.addView(untyped);
    root.addView(nested);
    root.addView(inputLayout);

    CustomApplication.fontManager.applyFonts(root);

    Typeface normal = plain.getTypeface();
    // The regular font differs from the platform default, which shows that applyFonts replaced it.
    assertNotSame(Typeface.DEFAULT, normal);
    assertSame(normal, nestedPlain.getTypeface());
    // A null typeface is treated as regular.
    assertSame(normal, untyped.getTypeface());
    assertSame(normal, input.getTypeface());
    assertNotSame(normal, bold.getTypeface());
    assertNotSame(Typeface.DEFAULT_BOLD, bold.getTypeface());
  }
}
