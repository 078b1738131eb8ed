/*
 * Concrete data binding for the change-password layout: it wires three password fields both ways
 * to a ChangePasswordViewModel and routes submit clicks to its changePassword method. setViewModel
 * and markAllDirty set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, then pushes model values into the fields, attaches the click
 * listener and, on the 0x2 pass only, installs text watchers. Each watcher copies edited text back
 * into the matching model field when a model is bound.
 */
package app.ui.changepassword;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import viewmodel.ChangePasswordViewModel;
import alvonia.com.iconnectyou.R;

public class ChangePasswordBinding extends ChangePasswordBaseBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Indices 5 to 8 of the bindings array are found through these ids; indices 0 to 4 are the views
   * whose tags the constructor clears.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.change_password_tb, 5);
    sViewsWithIds.put(R.id.profile_current_password, 6);
    sViewsWithIds.put(R.id.profile_new_passsword, 7);
    sViewsWithIds.put(R.id.profile_confirm_password, 8);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  @NonNull
  private final com.google.android.material.textfield.TextInputEditText currentPasswordInput;

  @NonNull
  private final com.google.android.material.textfield.TextInputEditText newPasswordInput;

  @NonNull
  private final com.google.android.material.textfield.TextInputEditText confirmPasswordInput;

  // variables
  private PasswordClickListener mViewModelChangePasswordAndroidViewView;

  // listeners
  private InverseBindingListener currentPasswordWatcher = new InverseBindingListener() {
    // Fires when the user edits the field: copies its text into viewModel.currentPassword, and
    // drops the edit while no model is bound.
    @Override
    public void onChange() {
      // Inverse of viewModel.currentPassword
      String callbackCurrentPasswordInputInAttr0 = TextViewBindingAdapter.getTextString(currentPasswordInput);
      // viewModel
      ChangePasswordViewModel viewModel = ChangePasswordBinding.this.mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        // Assigns the public field directly rather than through a setter.
        viewModel.currentPassword = callbackCurrentPasswordInputInAttr0;
      }
    }
  };
  /**
   * Same pattern as the current-password watcher, but for newPassword.
   */
  private InverseBindingListener newPasswordWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.newPassword
      String callbackNewPasswordInputInAttr0 = TextViewBindingAdapter.getTextString(newPasswordInput);
      // viewModel
      ChangePasswordViewModel viewModel = ChangePasswordBinding.this.mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModel.newPassword = callbackNewPasswordInputInAttr0;
      }
    }
  };
  /**
   * Same pattern again, writing to confirmPassword.
   */
  private InverseBindingListener confirmPasswordWatcher = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Inverse of viewModel.confirmPassword
      String callbackConfirmPasswordInputInAttr0 = TextViewBindingAdapter.getTextString(confirmPasswordInput);
      // viewModel
      ChangePasswordViewModel viewModel = ChangePasswordBinding.this.mViewModel;
      // viewModel != null
      boolean viewModelJavaLangObjectNull = false;

      viewModelJavaLangObjectNull = (viewModel) != (null);
      if (viewModelJavaLangObjectNull) {


        viewModel.confirmPassword = callbackConfirmPasswordInputInAttr0;
      }
    }
  };

  // dirty flags
  private long mDirtyFlags = -1L;


  public ChangePasswordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Slot count 9 covers indices 0 to 8: five tagged views plus the four ids in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ChangePasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order matters: 4 is the submit button and 5 the toolbar, while 6, 7 and 8 are the
    // current, new and confirm layouts, so the base constructor receives confirm (8) before
    // current (6) and new (7).
    super(bindingComponent, root, 0, (Toolbar) bindings[5], (Button) bindings[4],
        (TextInputLayout) bindings[8], (TextInputLayout) bindings[6], (TextInputLayout) bindings[7]);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.currentPasswordInput = (TextInputEditText) bindings[1];
    this.currentPasswordInput.setTag(null);
    this.newPasswordInput = (TextInputEditText) bindings[2];
    this.newPasswordInput.setTag(null);
    this.confirmPasswordInput = (TextInputEditText) bindings[3];
    this.confirmPasswordInput.setTag(null);
    this.submitButton.setTag(null);
    // Tags the root so the library can find this binding from the view later.
    setRootTag(root);
    // Replaces the initial -1 with 0x2 alone; the first pass still matches the 0x3 test, so it
    // sets null text and a null click listener until a model is bound.
    markAllDirty();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing under the lock means a setViewModel that runs during this pass leaves
    // its bit for the next pass instead of losing it.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // variable commands
    ChangePasswordViewModel viewModel = mViewModel;

    // read String viewModel.confirmPassword
    String viewModelConfirmPassword = null;
    // read String viewModel.newPassword
    String viewModelNewPassword = null;
    // read String viewModel.currentPassword
    String viewModelCurrentPassword = null;
    // read callback extras viewModel::changePassword
    PasswordClickListener viewModelChangePasswordAndroidViewView = null;
    // viewModel != null
    boolean viewModelJavaLangObjectNull = false;


    viewModelJavaLangObjectNull = (viewModel) != (null);
    // Either bit triggers this read. With a null model the locals stay null, so the fields are
    // cleared and the click listener removed. The listener object is created once and rebound to
    // each new model.
    if ((dirtyFlags & 0x3L) != 0 && viewModelJavaLangObjectNull) {


        viewModelConfirmPassword = viewModel.confirmPassword;
        viewModelNewPassword = viewModel.newPassword;
        viewModelCurrentPassword = viewModel.currentPassword;

        // read callback extras viewModel::changePassword
        viewModelChangePasswordAndroidViewView = (((mViewModelChangePasswordAndroidViewView == null) ? (mViewModelChangePasswordAndroidViewView = new PasswordClickListener()) : mViewModelChangePasswordAndroidViewView).bind(viewModel));

    }
    // setText leaves a field untouched when its text already matches the value being set.
    if ((dirtyFlags & 0x3L) != 0) {

      TextViewBindingAdapter.setText(this.currentPasswordInput, viewModelCurrentPassword);
      TextViewBindingAdapter.setText(this.newPasswordInput, viewModelNewPassword);
      TextViewBindingAdapter.setText(this.confirmPasswordInput, viewModelConfirmPassword);
      this.submitButton.setOnClickListener(viewModelChangePasswordAndroidViewView);
    }
    // Only the 0x2 bit, set by markAllDirty, installs the watchers, so they are attached on that
    // pass and not re-added on each model change.
    if ((dirtyFlags & 0x2L) != 0) {

      TextViewBindingAdapter.setTextWatcher(this.currentPasswordInput, null, null, null, currentPasswordWatcher);
      TextViewBindingAdapter.setTextWatcher(this.newPasswordInput, null, null, null, newPasswordWatcher);
      TextViewBindingAdapter.setTextWatcher(this.confirmPasswordInput, null, null, null, confirmPasswordWatcher);
    }
  }
  // Listener Stub Implementations
  public static class PasswordClickListener implements android.view.View.OnClickListener{
    private ChangePasswordViewModel value;
    /**
     * Returns null for a null model, so the button is given no listener in that case.
     */
    public PasswordClickListener bind(ChangePasswordViewModel value) {
        this.value = value;
        return value == null ? null : this;
    }

    @Override
    public void onClick(android.view.View arg0) {
      // Passes the clicked view to the bound model's changePassword.
      this.value.changePassword(arg0);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Bindings are pending while any dirty bit is set.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable ChangePasswordViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // Bit 0x1 marks the model as changed, so the next executeBindings reads all three fields
      // from it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void markAllDirty() {
    synchronized(this) {
      // Assigns instead of OR-ing, which drops a pending 0x1; executeBindings still pushes model
      // values because its 0x3 test also matches 0x2.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }


  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
