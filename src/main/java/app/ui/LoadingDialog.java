/*
 * A non-cancelable dialog that shows a progress layout with a message under it. Each constructor
 * stores the message. The two single-argument constructors read the "loading_message" preference
 * from CustomApplication, and the third takes the message from the caller. onCreate puts that
 * message into the layout's text view when the dialog is first shown, so the message is fixed by
 * then.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.activities.CustomApplication;

public class LoadingDialog extends Dialog {
    public Activity activity;
    public TextView loadingText;
    String message ;
    Context context;
    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = null;
        // Back presses and outside touches do not close the dialog, so only dismissLoading or
        // dismiss closes it.
        this.setCancelable(false);
        if(activity != null) {
            // The activity's application must be a CustomApplication, or this cast throws.
            this.message = ((CustomApplication) activity.getApplication()).getPref("loading_message");
        } else {
            this.message = ((CustomApplication) context.getApplicationContext()).getPref("loading_message");
        }
    }

     /**
      * Here activity is always null, so the message always comes from the application context,
      * which must be a CustomApplication.
      */
     public LoadingDialog(Context context) {
         super(context);
         this.context = context;
         this.activity = null;
         this.setCancelable(false);
         if(activity != null) {
             this.message = ((CustomApplication) activity.getApplication()).getPref("loading_message");
         } else {
             this.message = ((CustomApplication) context.getApplicationContext()).getPref("loading_message");
         }
     }

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.context = null;
        this.setCancelable(false);
        // The message is used as given, and a null message shows an empty text view.
        this.message = message;
    }

    public void dismissLoading(){
        this.dismiss();
    }

    public void showLoading(){
        this.show();
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android throws if a window feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_bar);
        // A transparent window background leaves only the progress layout visible.
        if(getWindow()!=null)
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // loadingText is assigned only here, so it stays null until the dialog is first shown.
        loadingText = (TextView) findViewById(R.id.loadTv);
        loadingText.setText(message);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
