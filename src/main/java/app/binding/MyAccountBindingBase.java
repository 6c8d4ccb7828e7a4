/*
 * Holds the views of the account screen as public final fields: form inputs, icons, text views, a
 * check box, a ComposeView, the scroll view root, and a nested SaveLogoutButtonsBindingBase for
 * the button row. The protected constructor passes its first three arguments to ViewDataBinding
 * and stores each remaining argument in its field. Five fields get a second name that points at
 * the same object, so code reading either name sees one view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.FormValidationEditText;

public abstract class MyAccountBindingBase extends ViewDataBinding {
  public final TextView appNumber;

  public final TextView appNumberHeader;

  /**
   * Five fields share this type and are matched to parameters only by position in the constructor,
   * so callers must pass them as email, first name, last name, new password, then old password.
   */
  public final FormValidationEditText emailField;

  public final TextView emailPending;

  public final FormValidationEditText firstNameField;

  public final TextView forgotPassword;

  public final ImageView iconCall;

  public final ImageView iconLock;

  public final ImageView iconMail;

  public final ImageView iconPerson;

  public final FormValidationEditText lastNameField;

  /**
   * A whole nested binding rather than a view; its buttons are reached through its own fields.
   */
  public final SaveLogoutButtonsBindingBase includedSaveLogoutButtons;

  public final ComposeView composeNameView;

  public final AppCompatCheckBox showPasswordCheckBox;

  public final ImageView moreButton;

  public final FormValidationEditText newPasswordField;

  public final FormValidationEditText oldPasswordField;

  public final AppCompatImageView profilePhoto;

  public final ScrollView scrollViewRoot;

  public final TextView significantNameError;

  /**
   * The names the account screen reads its views by: the first five are the views above
   * (profilePhoto, appNumber, forgotPassword, includedSaveLogoutButtons, emailPending).
   */
  public final AppCompatImageView avatarImage;

  public final TextView phoneNumberText;

  public final TextView resetPasswordButton;

  public final SaveLogoutButtonsBindingBase saveLogoutButtons;

  public final TextView infoText;

  /**
   * Has no alias. Like changeNumberButton, it is typed only as View, so callers must cast to use
   * anything beyond View methods.
   */
  public final View optionalView;

  public final View changeNumberButton;

  public final TextView textSsoInfo;

  /**
   * Twenty-three arguments in an order unrelated to field order. Five are FormValidationEditText,
   * five ImageView and six TextView, so swapping two of the same type compiles but binds the wrong
   * view.
   */
  protected MyAccountBindingBase(Object bindingComponent, View root, int localFieldCount, TextView appNumberHeader, SaveLogoutButtonsBindingBase includedSaveLogoutButtons, AppCompatCheckBox showPasswordCheckBox, FormValidationEditText emailField, FormValidationEditText firstNameField, FormValidationEditText lastNameField, FormValidationEditText newPasswordField, FormValidationEditText oldPasswordField, ImageView iconCall, ImageView iconLock, ImageView iconMail, ImageView iconPerson, AppCompatImageView profilePhoto, ImageView moreButton, ScrollView scrollViewRoot, ComposeView composeNameView, TextView appNumber, TextView emailPending, TextView forgotPassword, TextView significantNameError, View optionalView, View changeNumberButton, TextView textSsoInfo) {
    super(bindingComponent, root, localFieldCount);
    this.appNumberHeader = appNumberHeader;
    this.includedSaveLogoutButtons = includedSaveLogoutButtons;
    this.showPasswordCheckBox = showPasswordCheckBox;
    this.emailField = emailField;
    this.firstNameField = firstNameField;
    this.lastNameField = lastNameField;
    this.newPasswordField = newPasswordField;
    this.oldPasswordField = oldPasswordField;
    this.iconCall = iconCall;
    this.iconLock = iconLock;
    this.iconMail = iconMail;
    this.iconPerson = iconPerson;
    this.profilePhoto = profilePhoto;
    this.moreButton = moreButton;
    this.scrollViewRoot = scrollViewRoot;
    this.composeNameView = composeNameView;
    this.appNumber = appNumber;
    this.emailPending = emailPending;
    this.forgotPassword = forgotPassword;
    this.significantNameError = significantNameError;
    // These aliases reuse parameters already stored above, so each one always points at the same
    // object as its original.
    this.avatarImage = profilePhoto;
    this.phoneNumberText = appNumber;
    this.resetPasswordButton = forgotPassword;
    this.saveLogoutButtons = includedSaveLogoutButtons;
    this.infoText = emailPending;
    this.optionalView = optionalView;
    this.changeNumberButton = changeNumberButton;
    this.textSsoInfo = textSsoInfo;
  }
}
