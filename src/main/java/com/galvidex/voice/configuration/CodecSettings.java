/*
 * Immutable bundle of one codec and two flags, set once by the constructor and then only read
 * through its getters.
 */
package com.galvidex.voice.configuration;

import com.galvidex.voice.system.Codec;

/**
 * The codec choice passed to the native layer.
 */
public class CodecSettings {
    /**
     * May be Codec.AUTO_SELECT, whose payload type is -1 and which Codec.fromInt also returns for
     * any payload type it does not list.
     */
    private final Codec mCodec;
    private final boolean mAllowHighComplexityCodec;
    private final boolean mPreferLowBitRateCodecs;

    public CodecSettings(Codec codec, boolean allowHighComplexityCodec, boolean preferLowBitRateCodecs) {
        mCodec = codec;
        mAllowHighComplexityCodec = allowHighComplexityCodec;
        mPreferLowBitRateCodecs = preferLowBitRateCodecs;
    }

    public Codec getCodec() {
        return mCodec;
    }

    public boolean isHighComplexityCodecAllowed() {
        return mAllowHighComplexityCodec;
    }

    public boolean isLowBitRateCodecPreferred() {
        return mPreferLowBitRateCodecs;
    }
}
