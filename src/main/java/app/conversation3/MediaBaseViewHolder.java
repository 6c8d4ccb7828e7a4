/*
 * Adds two padding helpers for media message rows on top of MediaMessageHolder, and passes every
 * dependency to it unchanged. Subclasses choose between the compact, separator-aware padding and
 * the default padding.
 */
package app.conversation3;

import android.view.View;

import app.holder.ViewHolderBase;

import com.galvidex.base.media.helpers.BitmapUtils;
import com.galvidex.common.store.preferences.ProgressPreferences;
import com.galvidex.textfree.call.util.helpers.AttributionInfoProvider;
import com.galvidex.textfree.call.util.helpers.NavigationHelper;
import com.galvidex.utilities.file.FileHandler;
import com.galvidex.utilities.file.FileValidator;
import com.galvidex.utilities.network.NetworkUtils;

public class MediaBaseViewHolder extends MediaMessageHolder {

    public MediaBaseViewHolder(View itemView, BitmapUtils bitmapUtils, FileHandler fileHandler, NavigationHelper navigationHelper,
                               FileValidator fileValidator, ProgressPreferences progressPreferences,
                               NetworkUtils networkUtils, AttributionInfoProvider attributionInfoProvider) {
        super(itemView, bitmapUtils, fileHandler, navigationHelper, fileValidator, progressPreferences, networkUtils, attributionInfoProvider);
    }

    protected void applyTopPadding() {
        // A visible date separator gives the row no top padding; a hidden one gives it
        // ViewHolderBase.compactTopPadding.
        int top = dateSeparator.getVisibility() == View.VISIBLE ? 0 : ViewHolderBase.compactTopPadding;
        itemView.setPadding(0, top, 0, 0);
    }

    protected void applyDefaultPadding() {
        // Always uses ViewHolderBase.defaultTopPadding with zero on the other sides, whatever the
        // date separator shows.
        itemView.setPadding(0, ViewHolderBase.defaultTopPadding, 0, 0);
    }
}
