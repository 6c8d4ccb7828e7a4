/*
 * Binds one Braze-driven message row. bindMessage picks the content source: an InAppMessageState
 * restored from the row's JSON when an impression was already logged, or otherwise a
 * NativeMessageBean parsed from that same JSON. Both paths reduce to the seven strings bindButtons
 * takes, which shows or hides the image, header, body and two buttons. Images load through a
 * Glide-backed helper whose callbacks hide the spinner. Button taps go to a BrazeButtonListener
 * with the adapter position, and other taps fall back to the base click handling.
 */
package app.conversation3;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.conversation.model.BrazeNativeMessageHolderModel;
import app.messaging4.InAppMessageState;
import app.resources.ColorRes;
import app.resources.Drawables;
import app.resources.ResourceIds;
import app.resources2.ResDrawable;

import com.braze.models.inappmessage.InAppMessageModal;
import com.braze.models.inappmessage.MessageButton;
import com.bumptech.glide.request.RequestOptions;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.beans.NativeMessageBean;
import com.galvidex.textfree.call.logging.BrazeWrapper;
import com.galvidex.textfree.call.logging.PingerBrazeLogger;
import com.galvidex.textfree.call.util.HtmlUtils;
import com.galvidex.textfree.call.util.IgnoreBrokenLinksLinkMovementMethod;
import com.galvidex.textfree.call.util.extensions.android.ImageViewKt;
import com.galvidex.utilities.ScreenUtils;

import kotlin.Unit;

import java.util.List;
import java.util.logging.Level;

public class BrazeMessageViewHolder extends BaseMessageViewHolder {

    /**
     * Receives the adapter position of the row whose primary or secondary button was tapped; the
     * holder skips the call when no listener was given.
     */
    public interface BrazeButtonListener {
        void onPrimaryButtonClick(int pos);

        void onSecondaryButtonClick(int pos);
    }

    private AppCompatImageView imageView;
    private ProgressBar progressBar;
    private TextView headerView;
    private TextView bodyView;
    private TextView primaryButton;
    private TextView secondaryButton;
    private View separator;
    private BrazeButtonListener buttonListener;
    private PingerBrazeLogger brazeLogger;
    private BrazeWrapper brazeWrapper;
    private PingerLogger logger;
    private ScreenUtils screenUtils;

    public BrazeMessageViewHolder(View itemView, BrazeButtonListener buttonListener, PingerBrazeLogger brazeLogger,
                                  BrazeWrapper brazeWrapper, PingerLogger logger, BitmapUtils bitmapUtils, ScreenUtils screenUtils) {
        super(itemView, bitmapUtils);
        this.buttonListener = buttonListener;
        this.brazeLogger = brazeLogger;
        this.brazeWrapper = brazeWrapper;
        this.logger = logger;
        this.screenUtils = screenUtils;
        this.imageView = itemView.findViewById(ResourceIds.braze_image_view);
        this.progressBar = itemView.findViewById(ResourceIds.pb_picture_loader);
        this.headerView = itemView.findViewById(ResourceIds.braze_message_header);
        this.bodyView = itemView.findViewById(ResourceIds.braze_message);
        this.primaryButton = itemView.findViewById(ResourceIds.primary_button);
        this.separator = itemView.findViewById(ResourceIds.bsm_separator);
        this.secondaryButton = itemView.findViewById(ResourceIds.secondary_button);
        // Clipping to the outline keeps the image inside its view's outline instead of drawing
        // past it.
        imageView.setClipToOutline(true);
        // The image, header and body all send taps to onClick, which hands anything other than the
        // two buttons to the base class.
        imageView.setOnClickListener(this);
        headerView.setOnClickListener(this);
        bodyView.setOnClickListener(this);
        // A link movement method is needed for links in the body HTML to react to taps.
        bodyView.setMovementMethod(IgnoreBrokenLinksLinkMovementMethod.getInstance());
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
    }

    /**
     * Maps the style string to colours and a background: special and solid give white text on the
     * special selector, and outline and primary use the primary selectors. Any other value changes
     * nothing, so the button keeps the look of whatever it was last bound with.
     */
    private void applyButtonStyle(TextView button, String style) {
        if ("special".equals(style) || "solid".equals(style)) {
            button.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            button.setBackground(ContextCompat.getDrawable(context, Drawables.special_button_selector));

        } else if ("outline".equals(style) || "primary".equals(style)) {
            button.setTextColor(ContextCompat.getColorStateList(context, ColorRes.primary_button_text_selector));
            button.setBackground(ContextCompat.getDrawable(context, Drawables.primary_button_selector));
        }
    }

    /**
     * Returns Unit.INSTANCE so the method reference fits the Kotlin callback type; on success it
     * also hides the spinner and cancels the pending media task.
     */
    private Unit onImageLoaded(Drawable drawable) {
        progressBar.setVisibility(View.GONE);
        cancelPendingMedia();
        return Unit.INSTANCE;
    }

    /**
     * On failure only the spinner is hidden; the pending media task is left alone.
     */
    private Unit onImageFailed(Exception ex) {
        progressBar.setVisibility(View.GONE);
        return Unit.INSTANCE;
    }

    private void loadImage(String url) {
        // dontTransform stops Glide from applying transformations such as cropping, so the image
        // is shown as loaded.
        RequestOptions options = new RequestOptions().dontTransform();
        ImageViewKt.loadImage(imageView, url, ResDrawable.grph_media_unavailable, options, this::onImageLoaded, this::onImageFailed);
    }

    private void bindContent(NativeMessageBean content) {
        bindButtons(content.getImageUrl(), content.getHeader(), content.getMessage(), content.getPrimaryButtonText(),
                content.getPrimaryButtonType(), content.getSecondaryButtonText(), content.getSecondaryButtonType());
    }

    private void bindInAppMessage(InAppMessageState state) {
        InAppMessageModal messageModal = state.getInAppMessageModal();
        List<MessageButton> buttons = messageModal.getMessageButtons();
        // A missing or short button list yields an empty title, which bindButtons turns into a
        // hidden button; with one button, button2Title is empty and the secondary button
        // disappears.
        String button1Title = (buttons != null && buttons.size() > 0) ? buttons.get(0).getText() : "";
        String button1Style = (String) messageModal.getExtras().get("Button1Type");
        // Styles come from the message extras; a value isValidButtonType rejects falls back to
        // outline for the first button and solid for the second.
        button1Style = NativeMessageBean.isValidButtonType(button1Style) ? button1Style : "outline";

        String button2Title = (buttons != null && buttons.size() > 1) ? buttons.get(1).getText() : "";
        String button2Style = (String) messageModal.getExtras().get("Button2Type");
        button2Style = NativeMessageBean.isValidButtonType(button2Style) ? button2Style : "solid";

        bindButtons(messageModal.getImageUrl(), messageModal.getHeader(), messageModal.getMessage(), button1Title, button1Style, button2Title, button2Style);
    }

    private void bindButtons(String imageUrl, String header, String message, String button1Title, String button1Style, String button2Title, String button2Style) {
        // The header's top padding is 14dp under an image and 32dp when there is none, converted
        // to pixels before use.
        int headerPadding = 14;
        if (TextUtils.isEmpty(imageUrl)) {
            headerPadding = 32;
        }
        headerView.setPadding(0, screenUtils.dipToPx(headerPadding), 0, 0);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
            // The spinner is hidden here because no load will run to hide it; with a URL the load
            // callbacks do that.
            progressBar.setVisibility(View.GONE);
        } else {
            loadImage(imageUrl);
            imageView.setVisibility(View.VISIBLE);
        }
        headerView.setText(header);
        if (TextUtils.isEmpty(message)) {
            bodyView.setVisibility(View.GONE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            // Newlines become <br> because Html.fromHtml treats a plain newline as whitespace, so
            // a two-line message would otherwise render on one line.
            String content = message.replace("\n", "<br>");
            bodyView.setText(HtmlUtils.addLinks(Html.fromHtml(content, null, new HtmlUtils.ListTagHandler())));
        }
        if (TextUtils.isEmpty(button1Title)) {
            primaryButton.setVisibility(View.GONE);
        } else {
            primaryButton.setVisibility(View.VISIBLE);
            applyButtonStyle(primaryButton, button1Style);
            primaryButton.setText(button1Title);
        }
        if (TextUtils.isEmpty(button2Title)) {
            secondaryButton.setVisibility(View.GONE);
        } else {
            secondaryButton.setVisibility(View.VISIBLE);
            applyButtonStyle(secondaryButton, button2Style);
            secondaryButton.setText(button2Title);
        }
        imageView.setOnCreateContextMenuListener(this);
        headerView.setOnCreateContextMenuListener(this);
        bodyView.setOnCreateContextMenuListener(this);
    }

    public void bindMessage(BrazeNativeMessageHolderModel item) {
        // Clearing the item's context menu listener leaves only the image, header and body, wired
        // in bindButtons, offering a menu.
        itemView.setOnCreateContextMenuListener(null);
        separator.setVisibility(item.isBsmSeparatorVisible() ? View.INVISIBLE : View.VISIBLE);
        String metaJson = item.getBrazeMetaData();
        // A logged impression means the JSON holds a saved in-app message state; otherwise the
        // JSON is read as a native message bean.
        if (brazeLogger.hasImpressionLogged(metaJson)) {
            InAppMessageState state = new InAppMessageState();
            try {
                state.restoreFromJson(metaJson, brazeWrapper);
                bindInAppMessage(state);
            } catch (Exception e) {
                // If restoring fails it is logged, and the views are cleared so nothing from a
                // previously bound message remains.
                logger.logThrowable(Level.SEVERE, e);
                bindButtons(null, null, null, null, null, null, null);
            }
        } else {
            bindContent(NativeMessageBean.Parser.parse(metaJson));
        }
    }

    @Override
    public void onClick(View v) {
        // Button taps report getAdapterPosition so the listener can find the item; with no
        // listener they are ignored.
        if (v.getId() == ResourceIds.primary_button) {
            if (buttonListener != null) {
                buttonListener.onPrimaryButtonClick(getAdapterPosition());
            }
        } else if (v.getId() == ResourceIds.secondary_button) {
            if (buttonListener != null) {
                buttonListener.onSecondaryButtonClick(getAdapterPosition());
            }
        } else {
            super.onClick(v);
        }
    }
}
