/*
 * Binds a message row that can show text plus an optional media area, where the media area is a
 * ViewStub that is inflated only when first needed. The constructor looks up the text, attribution
 * and stub views once and sets up link handling and a width cap on the text. Subclasses must call
 * inflateMedia before touching mediaLayout or mediaContainer, since both stay null until then.
 * Both the text width and the inflated media width come from the inherited dimension value, so
 * text and media line up at the same maximum width.
 */
package app.conversation3;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.ResourceIds;
import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.ui.ConversationMediaContainer;
import com.galvidex.textfree.call.util.CustomLinkMovementMethod;
import com.galvidex.textfree.call.util.IgnoreBrokenLinksLinkMovementMethod;
import com.galvidex.textfree.call.util.helpers.AttributionInfoProvider;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.FileValidator;
import com.galvidex.utilities.network.NetworkUtils;

public abstract class MediaMessageHolder extends BaseMessageViewHolder {

    protected ConversationMediaContainer mediaContainer;
    protected NetworkUtils networkUtils;
    private FileHandler fileHandler;
    private NavigationHelper navigationHelper;
    private FileValidator fileValidator;
    protected ProgressPreferences progressPreferences;
    private ViewStub mediaStub;
    private long mediaId = -1;
    protected LinearLayout mediaLayout;
    protected TextView textView;
    protected TextView attributionLabel;
    protected ImageView attributionIcon;

    public MediaMessageHolder(View itemView, BitmapUtils bitmapUtils, FileHandler fileHandler, NavigationHelper navigationHelper, FileValidator fileValidator, ProgressPreferences progressPreferences, NetworkUtils networkUtils, AttributionInfoProvider attributionInfoProvider) {
        super(itemView, bitmapUtils);

        this.networkUtils = networkUtils;
        this.fileHandler = fileHandler;
        this.navigationHelper = navigationHelper;
        this.fileValidator = fileValidator;
        this.progressPreferences = progressPreferences;

        // View lookups happen once per holder, so rebinding a recycled row reuses these references
        // instead of searching the tree again.
        textView = (TextView) itemView.findViewById(ResourceIds.item_text);
        attributionLabel = (TextView) itemView.findViewById(ResourceIds.attribution_label);
        attributionIcon = (ImageView) itemView.findViewById(ResourceIds.attribution_icon);
        mediaStub = (ViewStub) itemView.findViewById(ResourceIds.item_media_container);
        // createMovementMethod is called separately for link handling and for long-click handling,
        // so an override that returns a new object each time gives the two roles different
        // instances.
        textView.setMovementMethod(createMovementMethod());
        textView.setOnLongClickListener(createMovementMethod());
        // Uses the same inherited width that inflateMedia later applies to the media layout.
        textView.setMaxWidth(dimension);
    }

    /**
     * Does nothing before the media stub is inflated, because mediaLayout is still null then.
     */
    private void setLayoutWidth(int width) {
        if (mediaLayout != null) {
            ViewGroup.LayoutParams params = mediaLayout.getLayoutParams();
            params.width = width;
            mediaLayout.setLayoutParams(params);
        }
    }

    /**
     * Subclasses override this hook to change how links in the text react to taps and long
     * presses.
     */
    protected CustomLinkMovementMethod createMovementMethod() {
        return IgnoreBrokenLinksLinkMovementMethod.getInstance();
    }

    void inflateMedia() {
        // A ViewStub can be inflated only once, so the null check makes repeated calls harmless
        // and returns early after the first inflation.
        if (mediaLayout == null) {
            mediaLayout = (LinearLayout) mediaStub.inflate();
            // Runs after mediaLayout is assigned; earlier, setLayoutWidth would see null and skip
            // the resize.
            setLayoutWidth(dimension);
            mediaContainer = (ConversationMediaContainer) mediaLayout.findViewById(ResourceIds.first_item_media);
        }
    }
}
