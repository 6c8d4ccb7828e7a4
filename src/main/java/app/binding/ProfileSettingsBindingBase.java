/*
 * Holds the profile settings screen's seventeen views as public final fields: fourteen TextViews
 * and three AppCompatImageViews. The protected constructor hands its first three arguments to
 * ViewDataBinding and assigns the rest by parameter position. That order starts with title,
 * subtitle, name, avatar and email and is not the alphabetical field order. Because fourteen
 * parameters share the TextView type, passing two texts in swapped positions compiles and binds
 * each field to the other's view, and the same holds among avatar, edit and share.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileSettingsBindingBase extends ViewDataBinding {
  public final TextView addressText;

  public final AppCompatImageView avatarImage;

  public final TextView birthdayText;

  public final TextView copyrightText;

  public final TextView emailText;

  public final AppCompatImageView editIcon;

  public final TextView genderText;

  public final TextView nameText;

  public final TextView phoneText;

  public final TextView privacyText;

  public final AppCompatImageView shareIcon;

  public final TextView signOutText;

  public final TextView subtitleText;

  public final TextView supportText;

  public final TextView termsText;

  public final TextView titleText;

  public final TextView versionText;

  protected ProfileSettingsBindingBase(Object bindingComponent, View root, int localFieldCount, TextView titleText, TextView subtitleText, TextView nameText, AppCompatImageView avatarImage, TextView emailText, TextView phoneText, TextView addressText, TextView birthdayText, TextView genderText, AppCompatImageView editIcon, AppCompatImageView shareIcon, TextView versionText, TextView signOutText, TextView supportText, TextView privacyText, TextView termsText, TextView copyrightText) {
    super(bindingComponent, root, localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.avatarImage = avatarImage;
    this.emailText = emailText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.birthdayText = birthdayText;
    this.genderText = genderText;
    this.editIcon = editIcon;
    this.shareIcon = shareIcon;
    this.versionText = versionText;
    this.signOutText = signOutText;
    this.supportText = supportText;
    this.privacyText = privacyText;
    this.termsText = termsText;
    this.copyrightText = copyrightText;
  }
}
