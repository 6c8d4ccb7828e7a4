/*
 * Keeps typed references to the eleven views of a contact search screen. These are the search
 * field, the recipient avatar row and its horizontal scroller, the contact list, and several
 * separators and containers. A subclass finds the views in the inflated layout and passes them to
 * the protected constructor. The constructor forwards the component, root and field count to
 * ViewDataBinding and then stores each view in its final field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.SearchEditText;
import com.galvidex.textfree.call.ui.views.ContactListView;

public abstract class ContactSearchBinding extends ViewDataBinding {
  public final LinearLayout avatarsContainer;

  public final ContactListView contactsList;

  public final FrameLayout conversationContainer;

  public final View divider;

  public final SearchEditText etSearchContacts;

  public final TextView keyboardSwitch;

  public final RelativeLayout searchContactContainer;

  public final HorizontalScrollView searchContactContainerScroll;

  public final TextView toLabel;

  public final View topSeparator;

  public final View unmatchedNumberContainer;

  /**
   * Three parameters are typed only as View, so the compiler cannot catch those three being passed
   * in the wrong order.
   */
  protected ContactSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout avatarsContainer, ContactListView contactsList,
      FrameLayout conversationContainer, View divider, SearchEditText etSearchContacts,
      TextView keyboardSwitch, RelativeLayout searchContactContainer,
      HorizontalScrollView searchContactContainerScroll, TextView toLabel, View topSeparator,
      View unmatchedNumberContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarsContainer = avatarsContainer;
    this.contactsList = contactsList;
    this.conversationContainer = conversationContainer;
    this.divider = divider;
    this.etSearchContacts = etSearchContacts;
    this.keyboardSwitch = keyboardSwitch;
    this.searchContactContainer = searchContactContainer;
    this.searchContactContainerScroll = searchContactContainerScroll;
    this.toLabel = toLabel;
    this.topSeparator = topSeparator;
    this.unmatchedNumberContainer = unmatchedNumberContainer;
  }
}
