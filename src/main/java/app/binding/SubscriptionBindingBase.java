/*
 * Holds the subscription screen's fourteen views as public final fields: ten TextViews, two
 * LinearLayout containers, a CardView button and an ImageView icon. The protected constructor
 * hands its first three arguments to ViewDataBinding and assigns the rest by parameter position.
 * That order starts with includedInSubscription, ends with the two plan labels, and does not
 * follow field order.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

public abstract class SubscriptionBindingBase extends ViewDataBinding {
  public final TextView finePrintLegacy;

  public final TextView finePrintYearly;

  public final TextView includedInSubscription;

  public final TextView selectAPlanLabel;

  public final LinearLayout subscriptionBottomContainer;

  /**
   * A CardView, not a Button; its label is the separate subscriptionButtonText field.
   */
  public final CardView subscriptionButton;

  public final TextView subscriptionButtonText;

  public final TextView subscriptionDescription;

  public final ImageView subscriptionIcon;

  public final TextView subscriptionName;

  public final TextView subscriptionPlanLabel;

  public final LinearLayout subscriptionPlansLayout;

  public final TextView subscriptionPrice;

  public final TextView subscriptionStatus;

  /**
   * Ten TextView parameters, so two texts passed in swapped positions compile and bind each field
   * to the other's view. The two LinearLayouts, bottom container then plans layout, behave the
   * same way.
   */
  protected SubscriptionBindingBase(Object bindingComponent, View root, int localFieldCount, TextView includedInSubscription, LinearLayout subscriptionBottomContainer, CardView subscriptionButton, TextView subscriptionButtonText, TextView subscriptionDescription, TextView finePrintLegacy, TextView finePrintYearly, ImageView subscriptionIcon, TextView subscriptionName, LinearLayout subscriptionPlansLayout, TextView subscriptionPrice, TextView subscriptionStatus, TextView selectAPlanLabel, TextView subscriptionPlanLabel) {
    super(bindingComponent, root, localFieldCount);
    this.includedInSubscription = includedInSubscription;
    this.subscriptionBottomContainer = subscriptionBottomContainer;
    this.subscriptionButton = subscriptionButton;
    this.subscriptionButtonText = subscriptionButtonText;
    this.subscriptionDescription = subscriptionDescription;
    this.finePrintLegacy = finePrintLegacy;
    this.finePrintYearly = finePrintYearly;
    this.subscriptionIcon = subscriptionIcon;
    this.subscriptionName = subscriptionName;
    this.subscriptionPlansLayout = subscriptionPlansLayout;
    this.subscriptionPrice = subscriptionPrice;
    this.subscriptionStatus = subscriptionStatus;
    this.selectAPlanLabel = selectAPlanLabel;
    this.subscriptionPlanLabel = subscriptionPlanLabel;
  }
}
