package app.media.decoder;

import tv.melsadex.android.exoplayer2.m1_2;
import tv.melsadex.android.exoplayer2.util.Assertions;

/** Describes a decoder together with an old and a new format. */

public final class DecoderReuseKey {

    /**
     * The name of the decoder.
     */
    public final String name;
    /**
     * The old format.
     */
    public final m1_2 oldFormat;
    /**
     * The new format.
     */
    public final m1_2 newFormat;
    /**
     * First flag value; at least one of the two flag values is zero.
     */
    public final int oldDiscardFlags;
    /**
     * Second flag value; at least one of the two flag values is zero.
     */
    public final int newDiscardFlags;

    public DecoderReuseKey(
            String name, m1_2 oldFormat, m1_2 newFormat, int oldDiscardFlags, int newDiscardFlags) {
        Assertions.checkArgument(oldDiscardFlags == 0 || newDiscardFlags == 0);
        this.name = Assertions.checkNotEmpty(name);
        this.oldFormat = Assertions.checkNotNull(oldFormat);
        this.newFormat = Assertions.checkNotNull(newFormat);
        this.oldDiscardFlags = oldDiscardFlags;
        this.newDiscardFlags = newDiscardFlags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DecoderReuseKey rhs = (DecoderReuseKey) o;
        return oldDiscardFlags == rhs.oldDiscardFlags
                && newDiscardFlags == rhs.newDiscardFlags
                && name.equals(rhs.name)
                && oldFormat.equals(rhs.oldFormat)
                && newFormat.equals(rhs.newFormat);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + oldDiscardFlags;
        result = 31 * result + newDiscardFlags;
        result = 31 * result + name.hashCode();
        result = 31 * result + oldFormat.hashCode();
        result = 31 * result + newFormat.hashCode();
        return result;
    }
}
