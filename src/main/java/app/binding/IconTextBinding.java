/*
 * Holds the four views of an icon-and-label row as final fields: a container, an icon, a label and
 * a divider. The protected constructor passes the component, root and field count to
 * ViewDataBinding, then stores the views that a subclass has found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final AppCompatImageView icon;

  public final TextView label;

  public final View divider;

  protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, AppCompatImageView icon, TextView label, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.icon = icon;
    this.label = label;
    this.divider = divider;
  }
}
