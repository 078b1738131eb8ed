/*
 * Abstract data-binding base for the change-password screen. It exposes the toolbar, submit button
 * and three password input layouts as public view references and holds the bound
 * ChangePasswordViewModel. A subclass supplies the views through the constructor and implements
 * setViewModel to store the model and schedule a rebind.
 */
package app.ui.changepassword;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import viewmodel.ChangePasswordViewModel;

public abstract class ChangePasswordBaseBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;
  @NonNull
  public final Button submitButton;
  @NonNull
  public final TextInputLayout confirmPasswordLayout;
  @NonNull
  public final TextInputLayout currentPasswordLayout;
  @NonNull
  public final TextInputLayout newPasswordLayout;
  /**
   * Assigned by the subclass's setViewModel; it may be null, so readers check it before use.
   */
  protected ChangePasswordViewModel mViewModel;

  protected ChangePasswordBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar, Button submitButton, TextInputLayout confirmPasswordLayout,
      TextInputLayout currentPasswordLayout, TextInputLayout newPasswordLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.submitButton = submitButton;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.currentPasswordLayout = currentPasswordLayout;
    this.newPasswordLayout = newPasswordLayout;
  }

  public abstract void setViewModel(@Nullable ChangePasswordViewModel viewModel);
}
