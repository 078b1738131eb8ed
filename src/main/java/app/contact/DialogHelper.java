package app.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

	/**
	 * The button has a null listener, so pressing it only dismisses the dialog.
	 */
	public static void showMessageDialog(Context context, String message, String close) {
		new AlertDialog.Builder(context)
        .setMessage(message)
        .setPositiveButton(close, null)
        .show();
	}

	public static void showTitledDialog(Context context, String title, String message, String close) {

		// Both branches build the same dialog, so the result does not depend on whether the
		// activity is finishing.
		if(context instanceof Activity && ((Activity) context).isFinishing()){
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(close, null)
					.show();
		}else{
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(close, null)
					.show();
		}
	}
}
