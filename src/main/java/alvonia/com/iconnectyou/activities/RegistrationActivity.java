/*
 * Collects and submits a new account. onCreate labels each field through hint and attaches
 * listener classes to the confirm field, the culture and time zone rows and the terms box. Submit
 * runs validateInput, which shows a dialog for the first failing check and stores the result in
 * inputValid. It then runs register, which sends nothing unless that result was true. On success
 * the screen closes; on failure the service's error is shown through RestClient.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.json.JSONException;
import org.json.JSONObject;

import alvonia.com.iconnectyou.R;
import alvonia.com.iconnectyou.transport.RestClient;
import alvonia.com.iconnectyou.transport.ServiceUrl;
import app.contact.DialogHelper;
import app.contact.EmailValidator;
import ui.BaseActivity;

import static alvonia.com.iconnectyou.activities.CustomApplication.getPrefValue;

/**
 * A new account: name, e-mail, password twice, culture and time zone picked from the service's
 * lists, and the terms accepted (which enables submit).
 */
public class RegistrationActivity extends BaseActivity {

    Button submitButton;
    /**
     * Sent as CultureCode; validation only looks at cultureSelected, not at this value.
     */
    String cultureCode;
    boolean cultureSelected;
    TextView cultureText;
    /**
     * Sent as TimeZone; timeZoneSelected gates validation the same way.
     */
    String timeZoneCode;
    boolean timeZoneSelected;
    TextView timeZoneText;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    /** The outcome of the last validateInput, which register goes by. */
    private boolean inputValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.registration_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getPrefValue("Register"));

        firstNameInput = hint(R.id.registration_first_name, "FirstName");
        lastNameInput = hint(R.id.registration_last_name, "LastName");
        emailInput = hint(R.id.registration_email, "Email");
        passwordInput = hint(R.id.registration_password, "Password");
        confirmPasswordInput = hint(R.id.registration_confirm_password, "ConfirmPassword");
        // The keyboard action on the last field is handled by DoneActionListener.
        confirmPasswordInput.setOnEditorActionListener(new DoneActionListener(this));
        cultureText = (TextView) findViewById(R.id.registration_culture);
        cultureText.setText(getPrefValue("Language"));
        cultureText.setOnClickListener(new CultureClickListener(this));
        timeZoneText = (TextView) findViewById(R.id.registration_time_zone);
        timeZoneText.setText(getPrefValue("TimeZone"));
        timeZoneText.setOnClickListener(new TimeZoneClickListener(this));
        CheckBox terms = (CheckBox) findViewById(R.id.registration_terms);
        terms.setText(getPrefValue("AcceptTerms"));
        terms.setOnCheckedChangeListener(new EnableOnCheckListener(this));
        submitButton = (Button) findViewById(R.id.registration_submit);
        submitButton.setText(getPrefValue("Register"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: register reads inputValid, which only this call updates.
                validateInput();
                register();
            }
        });
        CustomApplication.fontManager.applyFonts((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Looks up an EditText, sets its hint from the localized text for key, and returns it.
     */
    private EditText hint(int id, String key) {
        EditText input = (EditText) findViewById(id);
        input.setHint(getPrefValue(key));
        return input;
    }

    /**
     * Trimmed text; passwords are read without this, so surrounding spaces count.
     */
    private static String text(EditText input) {
        return input.getText().toString().trim();
    }

    /**
     * Shows the first problem found: a field left empty, an e-mail that is not one, passwords that
     * differ, or no culture or time zone chosen.
     */
    boolean validateInput() {
        String problem = null;
        // Checks run in order and the first failure wins; for example, an empty first name with a
        // bad e-mail reports only FieldsRequired. The confirm field is not checked for emptiness
        // here, but an empty confirm with a non-empty password fails the equality check below as
        // PasswordsDiffer.
        if (text(firstNameInput).isEmpty() || text(lastNameInput).isEmpty() || text(emailInput).isEmpty()
                || passwordInput.getText().length() == 0) {
            problem = "FieldsRequired";
        } else if (!EmailValidator.isValidEmail(text(emailInput))) {
            problem = "InvalidEmail";
        } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            problem = "PasswordsDiffer";
        } else if (!cultureSelected || !timeZoneSelected) {
            problem = "ChooseLanguageAndTimeZone";
        }
        if (problem != null) {
            DialogHelper.showTitledDialog(this, getPrefValue("Error"), getPrefValue(problem), getPrefValue("ok"));
        }
        // Stored as well as returned, so register can go by it.
        inputValid = problem == null;
        return inputValid;
    }

    void register() {
        // Stops here after a failed validation; the dialog has already been shown.
        if (!inputValid) return;
        JSONObject request = new JSONObject();
        try {
            request.put("FirstName", text(firstNameInput));
            request.put("LastName", text(lastNameInput));
            request.put("Email", text(emailInput));
            // The password is sent untrimmed, matching how it was compared.
            request.put("Password", passwordInput.getText().toString());
            request.put("CultureCode", cultureCode);
            request.put("TimeZone", timeZoneCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RestClient.postJsonBasic(this, ServiceUrl.registerUserUrl(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Closing returns to the previous screen.
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                RestClient.handleErrorResponse(RegistrationActivity.this, statusCode, getPrefValue("Error"),
                        errorResponse, throwable);
            }
        });
    }
}
