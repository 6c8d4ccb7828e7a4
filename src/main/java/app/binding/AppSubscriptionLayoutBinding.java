/*
 * Looks up the eight app subscription views by id once, when the layout is inflated, and keeps
 * them with the root, so callers reach each view through a field instead of a fresh lookup.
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
 * View references for the app subscription layout, looked up once by id when it is inflated.
 */
public final class AppSubscriptionLayoutBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final Button appSubscribeBtn;

  @NonNull
  public final TextView appSubscribeLoading;

  @NonNull
  public final TextView appSubscriptionBoughtStatus;

  @NonNull
  public final Button appSubscriptionManageButton;

  @NonNull
  public final TextView appSubscriptionPendingStatus;

  @NonNull
  public final TextView appSubscriptionText;

  @NonNull
  public final TextView appSubscriptionTitle;

  @NonNull
  public final TextView paymentInformation;

  /**
   * This private constructor is reached only through inflate, so each instance wraps a root
   * inflated from app_subscription_layout. An id absent from that layout leaves its field null
   * despite the annotation.
   */
  private AppSubscriptionLayoutBinding(@NonNull View root) {
    this.root = root;
    this.appSubscribeBtn = root.findViewById(R.id.app_subscribe_btn);
    this.appSubscribeLoading = root.findViewById(R.id.app_subscribe_loading);
    this.appSubscriptionBoughtStatus = root.findViewById(R.id.app_subscription_bought_status);
    this.appSubscriptionManageButton = root.findViewById(R.id.app_subscription_manage_button);
    this.appSubscriptionPendingStatus = root.findViewById(R.id.app_subscription_pending_status);
    this.appSubscriptionText = root.findViewById(R.id.app_subscription_text);
    this.appSubscriptionTitle = root.findViewById(R.id.app_subscription_title);
    this.paymentInformation = root.findViewById(R.id.payment_information);
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static AppSubscriptionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here lets LayoutInflater build layout params from a non-null parent without attaching.
    // The root is added below only when asked, and that step requires parent to be non-null.
    View root = inflater.inflate(R.layout.app_subscription_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new AppSubscriptionLayoutBinding(root);
  }
}
