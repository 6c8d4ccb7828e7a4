/*
 * Abstract binding for the close-account reasons layout. It keeps the deactivate control, the
 * reasons list container, the section container and the toolbar title as public final fields. The
 * constructor sets each field once, from views that the Impl subclass finds by id.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * The close-account reasons screen, layout close_account_reasons_fragment: holds its views by id, each assigned once by the constructor.
 */
public abstract class CloseAccountReasonsFragmentBinding extends ViewDataBinding {
  public final android.view.View deactivateButton;

  /**
   * A LinearLayout, so code can add or remove one row per reason.
   */
  public final android.widget.LinearLayout reasonsTable;

  public final android.view.View sectionContainer;

  public final android.widget.TextView toolbarTitle;

  /**
   * The view arguments follow alphabetical field order, and the Impl passes them in that order.
   */
  protected CloseAccountReasonsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View deactivateButton, android.widget.LinearLayout reasonsTable, android.view.View sectionContainer, android.widget.TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deactivateButton = deactivateButton;
    this.reasonsTable = reasonsTable;
    this.sectionContainer = sectionContainer;
    this.toolbarTitle = toolbarTitle;
  }
}
