/*
 * Exposes the fifteen views of a call-ended summary screen as final fields. Six of them are stored
 * a second time under the alias names declared below them. The protected constructor receives the
 * views from a subclass that has located them in the inflated layout and passes the component,
 * root and field count up to ViewDataBinding. It then fills both sets of fields, so a change made
 * through either name acts on the same view.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CallEndedBinding extends ViewDataBinding {
  public final AppCompatImageView addIcon;

  public final RelativeLayout addOrFavoriteContact;

  public final TextView addOrFavoriteText;

  public final ConstraintLayout callDetailsContainer;

  public final TextView callDuration;

  public final AppCompatImageView callEndedIcon;

  public final AppCompatImageView callIcon;

  public final AppCompatImageView closeButton;

  public final TextView contactAddress;

  public final AppCompatImageView messageIcon;

  public final RelativeLayout redialButton;

  public final TextView redialButtonText;

  public final TextView sendMessageButtonText;

  public final RelativeLayout sendTextButton;

  public final TextView callEndedText;

  /**
   * The names the call summary screen reads its views by; each is one of the views above
   * (callEndedText, contactAddress, callDuration, callEndedIcon, addOrFavoriteText, addIcon).
   */
  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView descriptionText;

  public final AppCompatImageView iconImage;

  public final TextView addOrFavoriteLabel;

  public final AppCompatImageView addOrFavoriteIcon;

  /**
   * Several neighbouring parameters share a type, so a reordering here would still compile, and
   * every subclass call must change with it.
   */
  protected CallEndedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView addIcon, RelativeLayout addOrFavoriteContact, TextView addOrFavoriteText,
      ConstraintLayout callDetailsContainer, TextView callDuration, AppCompatImageView callEndedIcon,
      AppCompatImageView callIcon, AppCompatImageView closeButton, TextView contactAddress,
      AppCompatImageView messageIcon, RelativeLayout redialButton, TextView redialButtonText,
      TextView sendMessageButtonText, RelativeLayout sendTextButton, TextView callEndedText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addIcon = addIcon;
    this.addOrFavoriteContact = addOrFavoriteContact;
    this.addOrFavoriteText = addOrFavoriteText;
    this.callDetailsContainer = callDetailsContainer;
    this.callDuration = callDuration;
    this.callEndedIcon = callEndedIcon;
    this.callIcon = callIcon;
    this.closeButton = closeButton;
    this.contactAddress = contactAddress;
    this.messageIcon = messageIcon;
    this.redialButton = redialButton;
    this.redialButtonText = redialButtonText;
    this.sendMessageButtonText = sendMessageButtonText;
    this.sendTextButton = sendTextButton;
    this.callEndedText = callEndedText;
    // The aliases are assigned from the same parameters as the primary fields, so each pair holds
    // one reference; an alias is null only when its argument is.
    this.titleText = callEndedText;
    this.subtitleText = contactAddress;
    this.descriptionText = callDuration;
    this.iconImage = callEndedIcon;
    this.addOrFavoriteLabel = addOrFavoriteText;
    this.addOrFavoriteIcon = addIcon;
  }
}
