/*
 * Launcher screen. onCreate leaves at once for the menu when a token is stored; otherwise it
 * builds the form, shows the stored texts, shows any error passed in the intent, and fetches fresh
 * texts, which are shown again when they arrive. login checks the input and posts the credentials
 * with the device token and platform. On success, storeSession replaces the stored user and teams
 * and saves the token, and openMenuOrOnboarding then picks the next screen. Token is read first,
 * so a reply without it throws before the database adapter is opened.
 */
package alvonia.com.iconnectyou.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.Iterator;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.models.Team;
import alvonia.com.iconnectyou.models.User;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.DialogHelper;
import app.model.types.PlatformType;
import app.ui.LoadingDialog;
import preferences.PreferenceHelper;
import ui.BaseActivity;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * The launcher. With a stored token it goes straight on to the menu; otherwise it loads the UI
 * texts and logs in with e-mail and password.
 */
public class LoginActivity extends BaseActivity {

    EditText emailInput;
    EditText passwordInput;
    Button loginButton;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty token means an earlier login succeeded.
        if (!PreferenceHelper.isEmpty("token")) {
            openMenu();
            // Returning here keeps a finishing activity from building its layout.
            return;
        }
        setContentView(R.layout.activity_login);
        emailInput = (EditText) findViewById(R.id.login_email);
        passwordInput = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
        findViewById(R.id.login_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
            }
        });
        // The stored texts are shown now, before the service replies.
        showTexts();
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));

        // Set by RestClient.logoutToLogin: the title is a text key, the message the server's text.
        String errorTitle = getIntent().getStringExtra("errorTitle");
        // The dialog appears only when the intent carries an errorTitle.
        if (errorTitle != null) {
            DialogHelper.showTitledDialog(this, getPrefValue(errorTitle),
                    getIntent().getStringExtra("errorMessage"), getPrefValue("ok"));
        }
        loadTexts();
    }

    private void showTexts() {
        emailInput.setHint(getPrefValue("Email"));
        passwordInput.setHint(getPrefValue("Password"));
        loginButton.setText(getPrefValue("Login"));
        ((TextView) findViewById(R.id.login_register)).setText(getPrefValue("Register"));
        ((TextView) findViewById(R.id.login_forgot_password)).setText(getPrefValue("ForgotPassword"));
    }

    /**
     * Stores every text the service gives under its key, so getPref shows words instead of keys.
     */
    private void loadTexts() {
        RestClient.getWithBasicHeaders(this, ServiceUrl.getResourceUrl(), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        CustomApplication app = (CustomApplication) getApplication();
                        // Each key in the reply is stored as a string with optString, replacing
                        // any earlier value. There is no failure handler, so a failed request
                        // leaves the stored texts in place.
                        for (Iterator<String> keys = response.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            app.setPref(key, response.optString(key));
                        }
                        showTexts();
                    }
                });
    }

    void login() {
        // The e-mail is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // If either field is empty, a dialog is shown and no request is made.
        if (email.isEmpty() || password.isEmpty()) {
            DialogHelper.showTitledDialog(this, getPrefValue("Error"), getPrefValue("EmailPasswordRequired"),
                    getPrefValue("ok"));
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("Email", email);
            request.put("Password", password);
            request.put("DeviceToken", PreferenceHelper.getString("deviceToken"));
            request.put("PlatformType", PlatformType.Android.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog is kept in a field so that each callback can dismiss it before doing anything
        // else.
        loadingDialog = new LoadingDialog(this, getPrefValue("loading_message"));
        loadingDialog.showLoading();
        RestClient.postJsonBasic(this, ServiceUrl.getLoginUrl(), request,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        loadingDialog.dismissLoading();
                        try {
                            storeSession(response);
                            openMenuOrOnboarding();
                        } catch (JSONException e) {
                            // A JSONException from storeSession, such as a missing Token, TeamId
                            // or Name, shows a generic error and stays on the login screen.
                            RestClient.showMiscErrorDialog(LoginActivity.this, statusCode, "", "");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        loadingDialog.dismissLoading();
                        RestClient.handleErrorResponse(LoginActivity.this, statusCode,
                                getPrefValue("Error"), errorResponse, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        loadingDialog.dismissLoading();
                        // This overload handles failures whose body is not JSON and passes the raw
                        // body text on.
                        RestClient.showMiscErrorDialog(LoginActivity.this, statusCode, responseString, "");
                    }
                });
    }

    /**
     * The user and the company's teams go to the database, the token to the preferences.
     */
    private void storeSession(JSONObject response) throws JSONException {
        String token = response.getString("Token");
        User user = new User(response);
        CustomApplication.dbAdapter.open();
        // The user and the teams are replaced, not merged, so nothing from an earlier account
        // remains.
        CustomApplication.dbAdapter.clearUser();
        CustomApplication.dbAdapter.insertUser(user);
        CustomApplication.dbAdapter.clearTeams();
        JSONArray teams = response.optJSONArray("Teams");
        // A reply without a Teams array leaves the teams table empty.
        for (int i = 0; teams != null && i < teams.length(); i++) {
            JSONObject team = teams.getJSONObject(i);
            // TeamId and Name are required and throw when missing; the two numbers default to an
            // empty string.
            CustomApplication.dbAdapter.insertTeam(new Team(team.getInt("TeamId"), team.getString("Name"),
                    team.optString("PhoneCallNumber"), team.optString("EmergencyNumber")));
        }
        CustomApplication.dbAdapter.close();
        User.resetUser();
        // The token is written only after the database writes, so the shortcut in onCreate needs a
        // completed session.
        PreferenceHelper.putString("token", token);
    }

    /**
     * The welcome slides come once, after the first log in on this device.
     */
    private void openMenuOrOnboarding() {
        // The flag is written before the slides start; only its being non-empty matters.
        if (PreferenceHelper.isEmpty("ONBOARDING_SHOWN")) {
            PreferenceHelper.putString("ONBOARDING_SHOWN", "true");
            startActivity(new Intent(this, OnboardingActivity.class));
            // Finishing keeps back from returning to the login screen.
            finish();
        } else {
            openMenu();
        }
    }

    private void openMenu() {
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }
}
