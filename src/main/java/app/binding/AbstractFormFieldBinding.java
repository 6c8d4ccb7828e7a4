package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.FormValidationEditText;

/**
 * Binding of the custom reply's extra layout (custom_reply_layout): the reply message field.
 */
public abstract class AbstractFormFieldBinding extends ViewDataBinding {

  public final FormValidationEditText automatedTextReply;

  protected AbstractFormFieldBinding(Object bindingComponent, View root, int localFieldCount,
      FormValidationEditText automatedTextReply) {
    super(bindingComponent, root, localFieldCount);
    this.automatedTextReply = automatedTextReply;
  }
}
