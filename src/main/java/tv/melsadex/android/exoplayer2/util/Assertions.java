package tv.melsadex.android.exoplayer2.util;

import android.text.TextUtils;

/**
 * Argument and state checks of the media decoders; each throws when its check fails.
 */
public final class Assertions {

    private Assertions() {
    }

    /** Throws {@link NullPointerException} when {@code reference} is null, else returns it. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Throws {@link IllegalArgumentException} when {@code expression} is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /** Throws {@link IllegalStateException} when {@code expression} is false. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /** Throws {@link IllegalArgumentException} when {@code string} is null or empty, else returns it. */
    public static String checkNotEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            throw new IllegalArgumentException();
        }
        return string;
    }
}
