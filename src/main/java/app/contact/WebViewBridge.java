/*
 * Exposes closeWebView to page script in a WebView so the page can remove its hosting fragment and
 * send the user back to the menu screen. sourceName records which screen opened the fragment and
 * selects how that return happens.
 */
package app.contact;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import alvonia.com.iconnectyou.activities.MenuActivity;

public class WebViewBridge {

    private Context context = null;
    private String sourceName = "";
    private Fragment fragment = null;
    private FragmentManager fragmentManager = null;

    //Instantiate the interface and set the context

    public WebViewBridge(Context context, FragmentManager fragmentManager, Fragment fragment, String sourceName) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
        this.sourceName = sourceName;
    }

    /**
     * The fragment is removed first; sourceName is compared ignoring case, and a value matching
     * neither name gets only the removal.
     */
    @JavascriptInterface

    public void closeWebView() {
        fragmentManager.beginTransaction().remove(fragment).commit();
        if(sourceName.equalsIgnoreCase("FragmentContainerActivity")) {
            Intent intent = new Intent(context, MenuActivity.class);
            context.startActivity(intent);
        }else if(sourceName.equalsIgnoreCase("MenuActivity")) {
            ((MenuActivity)fragment.getActivity()).showHomeAndRestart();
        }
    }
}
