/*
 * Holds the permission dialog's seven views as public final fields: four TextViews, a close
 * ImageView, an AppCompatImageView icon and a PrimaryColoredEdgeButton. The protected constructor
 * hands its first three arguments to ViewDataBinding and assigns the rest by parameter position.
 * Because four parameters are TextViews, swapping two of them still compiles but puts the wrong
 * text in each field.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.PrimaryColoredEdgeButton;

public abstract class PermissionDialogBindingBase extends ViewDataBinding {
  public final TextView allowAccess;

  public final ImageView closeBtn;

  public final TextView denyPermissionMessage;

  public final TextView denyPermissionTitle;

  public final TextView grantPermissionSettingsPath;

  public final AppCompatImageView permissionIcon;

  public final PrimaryColoredEdgeButton settingsBtn;

  protected PermissionDialogBindingBase(Object bindingComponent, View root, int localFieldCount, TextView allowAccess, ImageView closeBtn, TextView denyPermissionMessage, TextView denyPermissionTitle, TextView grantPermissionSettingsPath, AppCompatImageView permissionIcon, PrimaryColoredEdgeButton settingsBtn) {
    super(bindingComponent, root, localFieldCount);
    this.allowAccess = allowAccess;
    this.closeBtn = closeBtn;
    this.denyPermissionMessage = denyPermissionMessage;
    this.denyPermissionTitle = denyPermissionTitle;
    this.grantPermissionSettingsPath = grantPermissionSettingsPath;
    this.permissionIcon = permissionIcon;
    this.settingsBtn = settingsBtn;
  }
}
