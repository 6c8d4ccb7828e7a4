/*
 * Holds ad playback and layout options and lets them travel through an Android Parcel. The public
 * constructor sets defaults, writeToParcel writes a fixed subset of fields, and CREATOR rebuilds
 * the object through the private Parcel constructor, which reads that subset back in the same
 * order. Orientation and debugEnabled are not written: a rebuilt copy always has an unspecified
 * orientation and debugEnabled false.
 */
package tv.melsadex.sdk.publisher;

import android.content.pm.ActivityInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class MelsadexConfiguration implements Parcelable {

    public String adUnitId;

    public boolean muted;
    public int maxAdCount;
    public boolean loop;
    public int displayMode;
    /**
     * Boxed so it can be null, as InReadTopAdView leaves it when given no positive height;
     * writeValue and readValue carry the null across a parcel.
     */
    public Integer maxHeight;
    public int resizeMode;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean fullscreen;
    public boolean autoPlay;
    public boolean showControls;
    public String placement;
    public boolean debugEnabled;

    /**
     * Fields not set here keep Java defaults: for example, muted and autoPlay are false,
     * maxAdCount is 0 and maxHeight is null.
     */
    public MelsadexConfiguration() {
        resizeMode = 2;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        fullscreen = false;
        loop = false;
        displayMode = 1;
        showControls = true;
        placement = null;
    }

    /**
     * Must read in exactly the order writeToParcel writes: string, int, int, byte, byte, string,
     * byte, byte, byte, value, int.
     */
    private MelsadexConfiguration(Parcel in) {
        adUnitId = in.readString();
        maxAdCount = in.readInt();
        resizeMode = in.readInt();
        autoPlay = in.readByte() != 0;
        // Orientation is not in the parcel, so it is reset here rather than read, keeping the read
        // sequence aligned.
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        showControls = in.readByte() != 0;
        placement = in.readString();
        muted = in.readByte() != 0;
        loop = in.readByte() != 0;
        fullscreen = in.readByte() != 0;
        // The Integer class loader lets readValue rebuild the boxed value; a written null comes
        // back as null.
        maxHeight = (Integer) in.readValue(Integer.class.getClassLoader());
        displayMode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only these values are written. Changing this order or the set of values means
        // changing the Parcel constructor to match.
        parcel.writeString(adUnitId);
        parcel.writeInt(maxAdCount);
        parcel.writeInt(resizeMode);
        parcel.writeByte((byte) (autoPlay ? 0x01 : 0x00));
        parcel.writeByte((byte) (showControls ? 0x01 : 0x00));
        parcel.writeString(placement);
        parcel.writeByte((byte) (muted ? 0x01 : 0x00));
        parcel.writeByte((byte) (loop ? 0x01 : 0x00));
        parcel.writeByte((byte) (fullscreen ? 0x01 : 0x00));
        parcel.writeValue(maxHeight);
        parcel.writeInt(displayMode);
    }

    /**
     * A raw Creator whose createFromParcel and newArray pass to typed helpers, so callers get a
     * MelsadexConfiguration or a MelsadexConfiguration array.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public MelsadexConfiguration fromParcel(Parcel in) {
            return new MelsadexConfiguration(in);
        }

        public MelsadexConfiguration[] createArray(int size) {
            return new MelsadexConfiguration[size];
        }

    };
}
