/*
 * Declares the five contacts screen views as public final fields, fixed for the life of the
 * binding; a subclass finds them in the inflated layout and passes them up through the
 * constructor, and callers then read them directly.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.galvidex.textfree.call.ui.SearchEditText;
import com.galvidex.textfree.call.ui.views.ContactListView;

/**
 * Abstract holder for the views of contacts_fragment_layout that the contacts screen uses.
 */
public abstract class AbstractContactsBinding extends ViewDataBinding {
  public final ImageView clearIcon;

  public final ContactListView contactsList;

  public final LinearLayout editTextContainer;

  public final SearchEditText etSearchContacts;

  public final RelativeLayout unmatchedNumberContainer;

  /**
   * The argument order must match AbstractContactsBindingImpl, which casts its mapped slots 1 to 5
   * into these parameters in this same order.
   */
  protected AbstractContactsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView clearIcon, ContactListView contactsList, LinearLayout editTextContainer,
      SearchEditText etSearchContacts, RelativeLayout unmatchedNumberContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearIcon = clearIcon;
    this.contactsList = contactsList;
    this.editTextContainer = editTextContainer;
    this.etSearchContacts = etSearchContacts;
    this.unmatchedNumberContainer = unmatchedNumberContainer;
  }
}
