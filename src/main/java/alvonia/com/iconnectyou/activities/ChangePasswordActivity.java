/*
 * Inflates the change-password layout itself, binds it through the generated mapper with no
 * component, and gives the binding a view model tied to this activity. The title, the three field
 * hints and the button text then come from the stored UI texts, and fonts are applied last.
 */
package alvonia.com.iconnectyou.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import alvonia.com.iconnectyou.DataBinderMapperImpl;
import alvonia.com.iconnectyou.R;
import app.ui.changepassword.ChangePasswordBinding;
import ui.BaseActivity;
import viewmodel.ChangePasswordViewModel;

/**
 * Changes the password through the activity_change_password binding and its view model.
 */
public class ChangePasswordActivity extends BaseActivity {

    ChangePasswordBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_change_password, null);
        setContentView(root);
        // The mapper returns a general binding, which is cast to the type for this layout.
        binding = (ChangePasswordBinding) new DataBinderMapperImpl().getDataBinder(null, root,
                R.layout.activity_change_password);
        binding.setViewModel(new ChangePasswordViewModel(this));
        // The toolbar is made the action bar before getSupportActionBar is called, so the up
        // button is set on it.
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CustomApplication app = (CustomApplication) getApplication();
        // The "ChangePassword" text serves as both the title and the submit button's label.
        setTitle(app.getPref("ChangePassword"));
        binding.currentPasswordLayout.setHint(app.getPref("CurrentPassword"));
        binding.newPasswordLayout.setHint(app.getPref("NewPassword"));
        binding.confirmPasswordLayout.setHint(app.getPref("ConfirmPassword"));
        binding.submitButton.setText(app.getPref("ChangePassword"));
        CustomApplication.fontManager.applyFonts((ViewGroup) root);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
