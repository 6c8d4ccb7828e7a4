/*
 * Holds one TextView as a final field; the protected constructor forwards the component, root and
 * field count to ViewDataBinding before storing it.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleTextBinding extends ViewDataBinding {
  public final TextView text;

  protected SimpleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.text = text;
  }
}
