/*
 * Gives typed access to the nineteen parts of a custom reply editor. These include a title field
 * with a delete icon, and a picture area with its loading bar and its edit and logo labels. There
 * are also message text, dividers, containers, and a stub for an auto-reply block that is inflated
 * later. A subclass locates the views, and the protected constructor forwards the component, root
 * and field count to ViewDataBinding before storing each one. The stub is held as a ViewStubProxy,
 * so callers reach the inflated content through the proxy.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class CustomReplyBinding extends ViewDataBinding {
  public final View bottomLineSeparator;

  public final EditText customReplyTitle;

  public final View firstDivider;

  public final RelativeLayout headerLayout;

  public final ImageView customReplyDelete;

  public final AppCompatImageView replyPicture;

  public final LinearLayout topContainer;

  public final LinearLayout bodyContainer;

  public final ProgressBar loadingPicture;

  public final LinearLayout bottomContainer;

  public final FrameLayout pictureLayout;

  public final View secondDivider;

  /**
   * Before inflation the proxy stands in for the ViewStub. Afterwards it can return the inflated
   * root and, when the inflated layout has one, that layout's binding.
   */
  public final ViewStubProxy autoReplyContainerStub;

  public final View thirdDivider;

  public final View topLineSeparator;

  public final TextView deleteGreetingText;

  public final TextView editAutoReplyPictureText;

  public final TextView addLogoText;

  public final TextView messageText;

  /**
   * Six parameters are plain View, and several others share a type with a neighbour, so an order
   * change here must be matched in every subclass call.
   */
  protected CustomReplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLineSeparator, EditText customReplyTitle, View firstDivider,
      RelativeLayout headerLayout, ImageView customReplyDelete, AppCompatImageView replyPicture,
      LinearLayout topContainer, LinearLayout bodyContainer, ProgressBar loadingPicture,
      LinearLayout bottomContainer, FrameLayout pictureLayout, View secondDivider,
      ViewStubProxy autoReplyContainerStub, View thirdDivider, View topLineSeparator,
      TextView deleteGreetingText, TextView editAutoReplyPictureText, TextView addLogoText,
      TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLineSeparator = bottomLineSeparator;
    this.customReplyTitle = customReplyTitle;
    this.firstDivider = firstDivider;
    this.headerLayout = headerLayout;
    this.customReplyDelete = customReplyDelete;
    this.replyPicture = replyPicture;
    this.topContainer = topContainer;
    this.bodyContainer = bodyContainer;
    this.loadingPicture = loadingPicture;
    this.bottomContainer = bottomContainer;
    this.pictureLayout = pictureLayout;
    this.secondDivider = secondDivider;
    this.autoReplyContainerStub = autoReplyContainerStub;
    this.thirdDivider = thirdDivider;
    this.topLineSeparator = topLineSeparator;
    this.deleteGreetingText = deleteGreetingText;
    this.editAutoReplyPictureText = editAutoReplyPictureText;
    this.addLogoText = addLogoText;
    this.messageText = messageText;
  }
}
