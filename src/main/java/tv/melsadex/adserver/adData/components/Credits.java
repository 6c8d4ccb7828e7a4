/*
 * Holds credit settings read through @Serialized fields. Display defaults to true and the link
 * defaults to the inRead link, and the constructor overrides each value only for a non-null
 * argument. formatSpannedText builds a styled copy of a text by turning brackets into colored
 * spans.
 */
package tv.melsadex.adserver.adData.components;

import android.text.Html;
import android.text.Spanned;

import common.Serialized;

/**
 * The credits class
 */
public class Credits {
    // Constants
    public static final String CREDIT_DEFAULT_INREAD = "[inRead] invented by Melsadex";
    public static final String CREDIT_DEFAULT_LINK_INREAD = "http://inread-experience.melsadex.tv";
    public static final String CREDIT_DEFAULT_LINK = "http://melsadex.tv/en/melsadex-media/";

    /**
     * Not serialized. It is filled only by formatSpannedText.
     */
    public Spanned mSpannedText;
    public String mPlacementFormat;

    // Fields
    @Serialized(value = "display") public Boolean mDisplay = true;
    @Serialized(value = "link") public String mLink = CREDIT_DEFAULT_LINK_INREAD;
    @Serialized(value = "text") public String mText;

    /**
     * @param display True to display credits
     * @param text    the credits text
     * @param link    the credits link
     */
    public Credits(Boolean display, String text, String link) {
        if (display != null) {
            mDisplay = display;
        }

        if (link != null) {
            mLink = link;
        }

        if (text != null) {
            mText = text;
        }
    }

    /**
     * Works on sourceText, not mText, and sourceText must not be null. For example, "Ad [by X]"
     * with "#ff0000" becomes "Ad <font color='#ff0000'>by X</font>" before Html.fromHtml parses
     * it.
     */
    public void formatSpannedText(String sourceText, String highlightColor) {
        String text = sourceText.replaceAll("\\[", "<font color='" + highlightColor + "'>");
        mSpannedText = Html.fromHtml(text.replaceAll("\\]", "</font>"));
    }

    public String getLink() {
        return mLink;
    }

    public String getText() {
        return mText;
    }

    /**
     * mDisplay is a Boolean, so if it holds null the unboxing here throws NullPointerException.
     */
    public boolean isDisplay() {
        return mDisplay;
    }

    public void setDisplay(boolean display) {
        mDisplay = display;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setPlacementFormat(String placementFormat) {
        mPlacementFormat = placementFormat;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override public String toString() {
        return "Credits{" + "mDisplay=" + mDisplay + "mText=" + mText + "mLink=" + mLink + '}';
    }
}
