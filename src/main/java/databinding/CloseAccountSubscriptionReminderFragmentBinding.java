package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The subscription reminder shown before closing an account, layout close_account_subscription_reminder_fragment: holds its views by id, each assigned once by the constructor.
 */
public abstract class CloseAccountSubscriptionReminderFragmentBinding extends ViewDataBinding {
  public final android.view.View goToStore;

  public final android.view.View keepSubscription;

  protected CloseAccountSubscriptionReminderFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View goToStore, android.view.View keepSubscription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goToStore = goToStore;
    this.keepSubscription = keepSubscription;
  }
}
