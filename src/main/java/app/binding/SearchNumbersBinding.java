/*
 * Keeps typed references to the nine views of a number search screen. These are the search field
 * with its clear icon and container, the result list, and title and description pairs for a hint
 * and for an empty result. A subclass locates the views, and the protected constructor forwards
 * the component, root and field count to ViewDataBinding before storing each one.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SearchNumbersBinding extends ViewDataBinding {
  public final EditText etSearchNumbers;

  public final TextView hintDescription;

  public final TextView hintTitle;

  public final ImageView clearEditText;

  public final LinearLayout llEditTextContainer;

  public final TextView noMatchesDescription;

  public final TextView noMatchesTitle;

  public final RecyclerView recyclerView;

  public final RelativeLayout searchAreaWrapper;

  /**
   * Four TextView parameters are interleaved with other types, so the compiler does not check
   * their relative order.
   */
  protected SearchNumbersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etSearchNumbers, TextView hintDescription, TextView hintTitle, ImageView clearEditText,
      LinearLayout llEditTextContainer, TextView noMatchesDescription, TextView noMatchesTitle,
      RecyclerView recyclerView, RelativeLayout searchAreaWrapper) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearchNumbers = etSearchNumbers;
    this.hintDescription = hintDescription;
    this.hintTitle = hintTitle;
    this.clearEditText = clearEditText;
    this.llEditTextContainer = llEditTextContainer;
    this.noMatchesDescription = noMatchesDescription;
    this.noMatchesTitle = noMatchesTitle;
    this.recyclerView = recyclerView;
    this.searchAreaWrapper = searchAreaWrapper;
  }
}
