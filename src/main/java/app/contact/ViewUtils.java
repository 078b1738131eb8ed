/*
 * Static helpers for view tweaks. The first three cast the passed view to LinearLayout to append
 * an image or to collapse and restore its height; the search helpers restyle the SearchView's
 * inner text field found by the platform id search_src_text; setHtmlText renders a bold label
 * followed by a value. None of them keep state.
 */
package app.contact;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.transport.RestClient;

public class ViewUtils {

    /**
     * Throws ClassCastException if the view is not a LinearLayout; the image goes after any
     * existing children.
     */
    public static void addImage(View viewHolder, int imageId, Context context){
        LinearLayout linearLayout = (LinearLayout)viewHolder;
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageId);
        linearLayout.addView(imageView);
    }

    public static void hideView(View viewHolder){
        LinearLayout linearLayout = (LinearLayout)viewHolder;
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        // Height 0 collapses the layout but leaves it in the hierarchy; showView undoes this by
        // setting WRAP_CONTENT, not any earlier fixed height.
        params.height = 0;
        linearLayout.requestLayout();
    }

    public static void showView(View viewHolder){
        LinearLayout linearLayout = (LinearLayout)viewHolder;
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        linearLayout.requestLayout();
    }

    static public void setSearchHint(Context context, SearchView searchView, String hint){
        try
        {           // Getting reference to the search text field of the SearchView
            // The id is resolved at run time from the android package rather than read from a
            // public constant.
            int searchPlateId = context.getResources().getIdentifier("search_src_text","id","android");
            View searchPlate =  searchView.findViewById(searchPlateId);

            Class searchAutoCompleteClass = Class.forName("android.widget.SearchView$SearchAutoComplete");

            // Reflection on the nested SearchAutoComplete class reads the field's text size in
            // pixels so the icon can be scaled to it.
            Method getTextSizeMethod = searchAutoCompleteClass.getMethod("getTextSize");
            float rawSize = (float)getTextSizeMethod.invoke(searchPlate);
            // The icon side is 1.25 times the text size, truncated: a raw size of 42.0 gives 52.
            int textSize = (int)((rawSize)*1.25);

            Drawable searchIcon = ContextCompat.getDrawable(context, R.drawable.ic_action_search);
            searchIcon.setBounds(0, 0, textSize, textSize);

            // mCloseButton is a private SearchView field read reflectively to swap the clear icon;
            // any exception here or earlier skips the remaining steps, so the hint is set only if
            // every step before it succeeded.
            Field closeButtonField = SearchView.class.getDeclaredField("mCloseButton");
            closeButtonField.setAccessible(true);
            ImageView closeButton = (ImageView) closeButtonField.get(searchView);
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
            closeButton.setImageResource(R.drawable.ic_clear_cross);

            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");   // <-- 3 spaces
            ssb.append(hint);
            // The image replaces only the middle of the three leading spaces (indices 1 to 2),
            // leaving a space on each side of the icon before the hint text.
            ssb.setSpan(new ImageSpan(searchIcon), 1, 2 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Method setHintMethod = searchAutoCompleteClass.getMethod("setHint", CharSequence.class);
            setHintMethod.invoke(searchPlate, ssb);
        }
        catch (Exception e) {
            // Errors are logged only when the client's logging flag is on; otherwise they are
            // dropped silently.
            if(RestClient.loggingEnabled)
                Log.e("MY_APP", e.getMessage(), e);
        }
    }

    static public void styleSearchText(Context context, SearchView searchView){
        // Finds the same inner field, this time by its fully qualified resource name instead of
        // separate name, type and package arguments.
        EditText editText = searchView.findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        // From API 23 the color is resolved against the given context's theme; older levels use
        // the one-argument getColor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            editText.setTextColor(context.getResources().getColor(R.color.white,context.getTheme()));
            editText.setHintTextColor(context.getResources().getColor(R.color.white,context.getTheme()));
        } else {
            editText.setTextColor(context.getResources().getColor(R.color.white));
            editText.setHintTextColor(context.getResources().getColor(R.color.white));
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    static public void setHtmlText(View view, String label, String text){
        TextView textView = (TextView)view;
        // Null or empty values are shown as a dash so the label never stands alone.
        if(text == null || text.isEmpty()){
            text = " - ";
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Label and text go into the HTML string as given, so any markup in them is
            // interpreted; FROM_HTML_MODE_LEGACY on API 24 and later matches the older
            // single-argument parsing.
            textView.setText(Html.fromHtml(String.format("<b>%s</b> %s", label, text), Html.FROM_HTML_MODE_LEGACY));
        }else{
            textView.setText(Html.fromHtml(String.format("<b>%s</b> %s", label, text)));
        }
    }
}
