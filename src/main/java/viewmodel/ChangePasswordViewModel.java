/*
 * Holds the change-password form's three values and handles the submit click. Two local checks run
 * first, and each shows a localized dialog and stops on failure: both current and new password
 * must be non-empty, and the new password must equal the confirmation. Only then are the old and
 * new passwords posted as JSON to the reset-password endpoint. Success finishes the activity, and
 * failure is passed to RestClient's shared error handling.
 */
package viewmodel;

import android.app.Activity;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.DialogHelper;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The change-password form's values, which the binding fills from the fields.
 */
public class ChangePasswordViewModel {
    public String currentPassword;
    public String newPassword;
    public String confirmPassword;
    /**
     * Used both as the dialog host and as the activity finished on success, so the instance must
     * outlive the request.
     */
    private final Activity activity;

    public ChangePasswordViewModel(Activity activity) {
        this.activity = activity;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    public void changePassword(View view) {
        // This runs before the equality test, so newPassword is non-null on the next check. The
        // confirmation is not tested for emptiness here.
        if (empty(currentPassword) || empty(newPassword)) {
            DialogHelper.showTitledDialog(activity, getPrefValue("Error"), getPrefValue("FieldsRequired"), getPrefValue("ok"));
            return;
        }
        // equals returns false for a null confirmPassword, so an untouched confirmation field gets
        // the mismatch dialog rather than the required-fields one.
        if (!newPassword.equals(confirmPassword)) {
            DialogHelper.showTitledDialog(activity, getPrefValue("Error"), getPrefValue("PasswordsDiffer"), getPrefValue("ok"));
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("OldPassword", currentPassword);
            request.put("NewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response body is never read. Any success status closes the screen.
        RestClient.postJson(activity, ServiceUrl.resetPasswordUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                activity.finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(activity, statusCode, getPrefValue("Error"), errorResponse, throwable);
            }
        });
    }
}
