package app.media.decoder;

import android.media.MediaCodec;

import tv.melsadex.android.exoplayer2.util.Assertions;
import tv.melsadex.android.exoplayer2.util.Util;

public final class CryptoInfoWrapper {
    
    /** Number of sub samples. */
    public int numSubSamples;
    /** The number of clear bytes in each sub sample, or {@code null} if not set. */
    public int[] clearSizes;
    /** The number of encrypted bytes in each sub sample, or {@code null} if not set. */
    public int[] encryptedSizes;
    /** The key, or {@code null} if not set. */
    public byte[] key;
    /** The initialization vector, or {@code null} if not set. */
    public byte[] iv;
    /** The type of encryption that has been applied. */
    public int mode;
    /** Number of encrypted blocks in the pattern. */
    public int encryptedBlocks;
    /** Number of unencrypted blocks in the pattern. */
    public int clearBlocks;

    private final MediaCodec.CryptoInfo cryptoInfo;
    private final PatternApplier patternHolder;

    
    public CryptoInfoWrapper() {
        cryptoInfo = new MediaCodec.CryptoInfo();
        patternHolder = Util.SDK_INT >= 24 ? new PatternApplier(cryptoInfo) : null;
    }

    
    /**
     * Returns the wrapped {@link MediaCodec.CryptoInfo}.
     * 
     */
    public MediaCodec.CryptoInfo getCryptoInfo() {
        return cryptoInfo;
    }

    
    /** Increases the clear size of the first sub sample by {@code count} bytes. */
    public void addClearBytes(int count) {
        if (count == 0) {
            return;
        }
        if (clearSizes == null) {
            clearSizes = new int[1];
            cryptoInfo.numBytesOfClearData = clearSizes;
        }
        clearSizes[0] += count;
    }

    
    @SuppressWarnings("SuspiciousNameCombination")
    public void setup(
            int newNumSubSamples,
            int[] newClearSizes,
            int[] newEncryptedSizes,
            byte[] newKey,
            byte[] newIv,
            int newMode,
            int newEncryptedBlocks,
            int newClearBlocks) {
        this.numSubSamples = newNumSubSamples;
        this.clearSizes = newClearSizes;
        this.encryptedSizes = newEncryptedSizes;
        this.key = newKey;
        this.iv = newIv;
        this.mode = newMode;
        this.encryptedBlocks = newEncryptedBlocks;
        this.clearBlocks = newClearBlocks;
        // Populate the framework object.
        cryptoInfo.numSubSamples = newNumSubSamples;
        cryptoInfo.numBytesOfClearData = newClearSizes;
        cryptoInfo.numBytesOfEncryptedData = newEncryptedSizes;
        cryptoInfo.key = newKey;
        cryptoInfo.iv = newIv;
        cryptoInfo.mode = newMode;
        if (Util.SDK_INT >= 24) {
            Assertions.checkNotNull(patternHolder).setPattern(newEncryptedBlocks, newClearBlocks);
        }
    }

    
    private static final class PatternApplier {
        private final MediaCodec.CryptoInfo cryptoInfo;
        private final MediaCodec.CryptoInfo.Pattern pattern;

        private PatternApplier(MediaCodec.CryptoInfo cryptoInfo) {
            this.cryptoInfo = cryptoInfo;
            pattern = new MediaCodec.CryptoInfo.Pattern(0, 0);
        }

        private void setPattern(int newEncryptedBlocks, int newClearBlocks) {
            pattern.set(newEncryptedBlocks, newClearBlocks);
            cryptoInfo.setPattern(pattern);
        }
    }
}
