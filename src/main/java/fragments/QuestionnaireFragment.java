/*
 * Loads the QUE_URL argument in a WebView with JavaScript enabled and exposes a WebViewBridge to
 * the page as the object named Android. The bridge is built with the parent fragment manager, this
 * fragment and the ACTIVITY_NAME argument, and the arguments bundle must be set.
 */
package fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.contact.WebViewBridge;

/**
 * The callback questionnaire: the page at QUE_URL, which closes itself through WebViewBridge.
 */
public class QuestionnaireFragment extends Fragment {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebViewBridge(getActivity(), getParentFragmentManager(), this,
                getArguments().getString("ACTIVITY_NAME")), "Android");
        webView.loadUrl(getArguments().getString("QUE_URL"));
        return webView;
    }
}
