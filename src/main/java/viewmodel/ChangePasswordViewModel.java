package viewmodel;

import android.app.Activity;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.activities.CustomApplication;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.DialogHelper;

/**
 * The change-password form's values, which the binding fills from the fields.
 */
public class ChangePasswordViewModel {
    public String currentPassword;
    public String newPassword;
    public String confirmPassword;
    private final Activity activity;

    public ChangePasswordViewModel(Activity activity) {
        this.activity = activity;
    }

    private String getPref(String key) {
        return ((CustomApplication) activity.getApplication()).getPref(key);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    public void changePassword(View view) {
        if (empty(currentPassword) || empty(newPassword)) {
            DialogHelper.showTitledDialog(activity, getPref("Error"), getPref("FieldsRequired"), getPref("ok"));
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            DialogHelper.showTitledDialog(activity, getPref("Error"), getPref("PasswordsDiffer"), getPref("ok"));
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("OldPassword", currentPassword);
            request.put("NewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJson(activity, ServiceUrl.resetPasswordUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                activity.finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(activity, statusCode, getPref("Error"), errorResponse, throwable);
            }
        });
    }
}
