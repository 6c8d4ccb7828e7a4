/*
 * Abstract binding for the close-account details layout. The generated Impl subclass finds each
 * view by id and passes it to the constructor. The constructor stores each view in a public final
 * field, so screens read views directly with no findViewById. No variables or binding expressions
 * are declared.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The close-account details screen, layout close_account_details_fragment: holds its views by id, each assigned once by the constructor.
 */
public abstract class CloseAccountDetailsFragmentBinding extends ViewDataBinding {
  public final android.widget.TextView chatOptionDescription;

  /**
   * Typed as a plain View, so the layout may use any widget for the continue control without
   * changing this class.
   */
  public final android.view.View continueToCloseAccount;

  /**
   * The four explanation items come in alphabetical order of their names, first, fourth, second,
   * third, not in numeric order.
   */
  public final com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationFirstItem;

  public final com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationFourthItem;

  public final com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationSecondItem;

  public final com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationThirdItem;

  public final android.widget.TextView title;

  /**
   * The arguments follow the same alphabetical order as the fields, so a caller that passes views
   * in numeric order would swap the second, third and fourth items. _localFieldCount is passed to
   * ViewDataBinding as given.
   */
  protected CloseAccountDetailsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView chatOptionDescription, android.view.View continueToCloseAccount, com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationFirstItem, com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationFourthItem, com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationSecondItem, com.galvidex.textfree.call.ui.CustomCheckMarkWithText explanationThirdItem, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatOptionDescription = chatOptionDescription;
    this.continueToCloseAccount = continueToCloseAccount;
    this.explanationFirstItem = explanationFirstItem;
    this.explanationFourthItem = explanationFourthItem;
    this.explanationSecondItem = explanationSecondItem;
    this.explanationThirdItem = explanationThirdItem;
    this.title = title;
  }
}
