/*
 * Looks up the six pre-permission views by id once, at construction, and keeps them with the root.
 * okayBtn is held as a plain View, so any view type with that id fits.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvidex.textfree.R;

/**
 * View references for the pre-permission fragment layout, looked up once by id when it is inflated.
 */
public final class PrePermissionBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView firstPermission;

  @NonNull
  public final View okayBtn;

  @NonNull
  public final TextView permissionExplanation;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so inflate is the only way in. Each field is null if its id is
   * absent from pre_permission_fragment_layout.
   */
  private PrePermissionBinding(@NonNull View root) {
    this.root = root;
    this.description = root.findViewById(R.id.description);
    this.firstPermission = root.findViewById(R.id.first_permission);
    this.okayBtn = root.findViewById(R.id.okay_btn);
    this.permissionExplanation = root.findViewById(R.id.permission_explanation);
    this.phoneNumber = root.findViewById(R.id.phone_number);
    this.title = root.findViewById(R.id.title);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static PrePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that a non-null parent supplies layout params, then adds the root by
    // hand. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pre_permission_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PrePermissionBinding(root);
  }
}
