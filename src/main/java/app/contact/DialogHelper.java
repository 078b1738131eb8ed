/*
 * Static helpers that build and display AlertDialogs with a single positive button whose listener
 * is null, so tapping it only closes the dialog.
 */
package app.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

	/**
	 * Untitled variant; unlike showTitledDialog it shows the dialog even when the context is a
	 * finishing activity.
	 */
	public static void showMessageDialog(Context context, String message, String close) {
		new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(close, null)
        .show();
	}

	public static void showTitledDialog(Context context, String title, String message, String close) {

		// A finishing activity's window is going away, so the dialog is built but not shown there.
		if(context instanceof Activity && ((Activity) context).isFinishing()){
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(close, null)
					.create();
		}else{
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(close, null)
					.show();
		}
	}
}
