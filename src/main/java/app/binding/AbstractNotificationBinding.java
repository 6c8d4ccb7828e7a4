/*
 * Holds the content notifications switch as a public final field, set once by the constructor from
 * a subclass that finds it in the inflated layout and passes it up.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the content preferences screen: the switch for content notifications.
 */
public abstract class AbstractNotificationBinding extends ViewDataBinding {
  public final SwitchCompat contentNotificationsSwitch;

  protected AbstractNotificationBinding(Object bindingComponent, View root, int localFieldCount, SwitchCompat contentNotificationsSwitch) {
    super(bindingComponent, root, localFieldCount);
    this.contentNotificationsSwitch = contentNotificationsSwitch;
  }
}
