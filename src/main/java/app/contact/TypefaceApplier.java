/*
 * Replaces the typefaces of text views inside a view tree with four fonts loaded from app assets,
 * choosing the one that matches each view's current style. The constructor loads all four once;
 * applyFonts then walks a container depth-first and can be called on any inflated layout.
 */
package app.contact;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public class TypefaceApplier {
    /**
     * Loaded once in the constructor and shared by every view this applier changes.
     */
    private Typeface normalFont;
    private Typeface boldFont;
    private Typeface italicFont;
    private Typeface boldItalicFont;

    public TypefaceApplier(AssetManager assets, String normalFontFile, String boldFontFile, String italicFontFile, String boldItalicFontFile) {
        this.normalFont = Typeface.createFromAsset(assets, normalFontFile);
        this.boldFont = Typeface.createFromAsset(assets, boldFontFile);
        this.italicFont = Typeface.createFromAsset(assets, italicFontFile);
        this.boldItalicFont = Typeface.createFromAsset(assets, boldItalicFontFile);
    }
    /**
     * The TextInputLayout test comes before the ViewGroup test because TextInputLayout is itself a
     * ViewGroup; its children are therefore not walked, and its edit text is given the normal font
     * directly.
     */
    public void applyFonts(ViewGroup view){
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);

            if (child instanceof TextInputLayout) {
                ((TextInputLayout) child).setTypeface(normalFont);
                // To set the style to the hint of the EditText
                ((TextInputLayout) child).getEditText().setTypeface(normalFont);
            } else if (child instanceof ViewGroup) {
                // Recursion goes as deep as the layout is nested, so every nested TextView is
                // reached.
                applyFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                // A style that matches none of the four constants keeps its existing typeface. No
                // typeface at all is the plain style.
                if(((TextView) child).getTypeface() == null || ((TextView) child).getTypeface().getStyle() == Typeface.NORMAL) {
                    ((TextView) child).setTypeface(normalFont);
                }else if(((TextView) child).getTypeface().getStyle() == Typeface.BOLD){
                    ((TextView) child).setTypeface(boldFont);
                }else if(((TextView) child).getTypeface().getStyle() == Typeface.ITALIC){
                    ((TextView) child).setTypeface(italicFont);
                }else if(((TextView) child).getTypeface().getStyle() == Typeface.BOLD_ITALIC){
                    ((TextView) child).setTypeface(boldItalicFont);
                }
            } else if (child instanceof EditText) {
                ((TextView) child).setTypeface(normalFont);
            }
        }
    }

}
