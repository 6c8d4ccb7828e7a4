/*
 * Looks up the four upsell registration views by id once, at construction, and keeps them with the
 * root. Because the constructor is private, inflate is the only way to build one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galvidex.textfree.R;

/**
 * View references for the upsell registration layout, looked up once by id when it is inflated.
 */
public final class AbstractUpsellBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final Button maybeLaterButton;

  @NonNull
  public final TextView paymentInformation;

  @NonNull
  public final Button purchaseButton;

  @NonNull
  public final TextView secondDescriptionText;

  /**
   * Each field relies on its id being in upsell_registration_layout, because findViewById gives
   * null for an id it does not find, whatever the annotation says.
   */
  private AbstractUpsellBinding(@NonNull View root) {
    this.root = root;
    this.maybeLaterButton = root.findViewById(R.id.maybe_later_button);
    this.paymentInformation = root.findViewById(R.id.payment_information);
    this.purchaseButton = root.findViewById(R.id.purchase_button);
    this.secondDescriptionText = root.findViewById(R.id.second_description_text);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AbstractUpsellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that a non-null parent still supplies layout params, then attaches by
    // hand. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.upsell_registration_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AbstractUpsellBinding(root);
  }
}
