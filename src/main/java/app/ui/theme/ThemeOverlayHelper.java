/*
 * Resolves a material theme overlay style from view attributes and wraps a context in it.
 * wrapWithStyle reads the overlay style, returns the context unchanged when no style is set or the
 * context already uses it, and otherwise builds a new wrapper and layers any explicit theme
 * attribute on top.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayHelper {
    private static final int[] THEME_ATTRS = new int[] { android.R.attr.theme, R.attr.theme };
    private static final int[] STYLE_ATTRS = new int[] { R.attr.materialThemeOverlay };

    @StyleRes
    private static int getThemeAttrResource(final Context context, final AttributeSet attrSet) {
        final TypedArray a = context.obtainStyledAttributes(attrSet, THEME_ATTRS);

        int appTheme = a.getResourceId(0, 0);
        int materialTheme = a.getResourceId(1, 0);

        // The TypedArray is pooled, so it is recycled once both ids are read.
        a.recycle();

        // The platform theme attribute wins; the material one is used only when the platform one
        // is 0, and a result of 0 means neither was set.
        return appTheme == 0? materialTheme : appTheme;

    }

    @StyleRes
    private static int getStyleAttrResource(final Context context, final AttributeSet attrSet, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrSet, STYLE_ATTRS, defStyleAttr, defStyleRes);
        // Yields 0 when neither the attributes nor the default style set an overlay.
        @StyleRes int result = a.getResourceId(0, 0);
        a.recycle();
        return result;
    }

    // Wraps the context in the resolved style unless it already uses that theme.
    public static Context wrapWithStyle(final Context context, final AttributeSet attrSet, int defStyleAttr, int defStyleRes) {
        @StyleRes final int styleId = getStyleAttrResource(context, attrSet, defStyleAttr, defStyleRes);
        boolean alreadySpecified = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == styleId;
        // A styleId of 0 means no overlay, so the original context is returned.
        if(styleId != 0 && !alreadySpecified) {
            Context c = new ContextThemeWrapper(context, styleId);

            // The theme is read from the original context's attributes, not from the new wrapper.
            @StyleRes final int themeId = getThemeAttrResource(context, attrSet );
            if(themeId != 0){
                // force true lets the explicit theme override values the overlay already set.
                c.getTheme().applyStyle(themeId, true);
            }
            return c;
        }
        return context;
    }
}
