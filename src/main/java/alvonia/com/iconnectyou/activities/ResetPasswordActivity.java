/*
 * Drives a two-step password reset against the service. Send code posts the form to the
 * forgot-password address and shows a message on success while the screen stays open.
 * resetPassword checks the new password against its confirmation, then posts the same form to the
 * reset address and closes the screen on success. Both requests go through post, which sends the
 * e-mail, code and new password as they are filled in at that moment.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.DialogHelper;
import ui.BaseActivity;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * A forgotten password: the service sends a code to the e-mail address, and the code with the new
 * password typed twice sets it.
 */
public class ResetPasswordActivity extends BaseActivity {

    EditText newPasswordInput;
    EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.reset_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getPrefValue("ForgotPassword"));
        emailInput = (EditText) findViewById(R.id.reset_email);
        emailInput.setHint(getPrefValue("Email"));
        codeInput = (EditText) findViewById(R.id.reset_code);
        codeInput.setHint(getPrefValue("ResetCode"));
        newPasswordInput = (EditText) findViewById(R.id.reset_new_password);
        newPasswordInput.setHint(getPrefValue("NewPassword"));
        confirmPasswordInput = (EditText) findViewById(R.id.reset_confirm_password);
        confirmPasswordInput.setHint(getPrefValue("ConfirmPassword"));
        confirmPasswordInput.setOnEditorActionListener(new SubmitActionListener(this));
        Button sendCode = (Button) findViewById(R.id.reset_send_code);
        sendCode.setText(getPrefValue("SendCode"));
        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At this step the code and new password fields may still be empty; they are sent
                // as they are.
                post(ServiceUrl.forgotPasswordUrl(), "CodeSent", false);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * An empty new password, or a confirmation that differs (for example "abc" against "abd"),
     * gets a PasswordsDiffer dialog and sends nothing.
     */
    void resetPassword(String newPassword, String confirmPassword) {
        if (newPassword.isEmpty() || !newPassword.equals(confirmPassword)) {
            DialogHelper.showTitledDialog(this, getPrefValue("Error"), getPrefValue("PasswordsDiffer"), getPrefValue("ok"));
            return;
        }
        post(ServiceUrl.resetPasswordUrl(), "PasswordChanged", true);
    }

    /**
     * doneTextKey names the localized message shown on success and is used only when
     * finishWhenDone is false.
     */
    private void post(String url, final String doneTextKey, final boolean finishWhenDone) {
        JSONObject request = new JSONObject();
        try {
            request.put("Email", emailInput.getText().toString().trim());
            request.put("Code", codeInput.getText().toString().trim());
            // Not trimmed, unlike the e-mail and code, so spaces are part of the password.
            request.put("NewPassword", newPasswordInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJsonBasic(this, url, request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The reset closes the screen; the code request keeps it open so the code can be
                // entered.
                if (finishWhenDone) {
                    finish();
                } else {
                    DialogHelper.showMessageDialog(ResetPasswordActivity.this, getPrefValue(doneTextKey), getPrefValue("ok"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(ResetPasswordActivity.this, statusCode, getPrefValue("Error"),
                        errorResponse, throwable);
            }
        });
    }
}
