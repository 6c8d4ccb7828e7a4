/*
 * Turns a section whose first byte is 0x74 into Metadata holding AppInfoTable entries, each
 * pairing an id with text joined from two descriptor strings. decode checks that first byte and
 * hands the buffer's backing array to a ParsableBitArray. parseAppInfoTable then runs an outer
 * loop over entries and an inner loop over each entry's descriptors, using positions from d() as
 * the loop bounds. An entry is kept only when both strings were read, and a section that yields
 * none gives null.
 */
package app.metadata.dvbait;

import app.metadata.ByteBufferMetadataDecoder;
import app.metadata.InputBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import tv.melsadex.android.exoplayer2.metadata.Metadata;
import tv.melsadex.android.exoplayer2.metadata.dvbsi.AppInfoTable;
import tv.melsadex.android.exoplayer2.util.ParsableBitArray;

public final class AppInfoTableDecoder extends ByteBufferMetadataDecoder {
    private static Metadata parseAppInfoTable(ParsableBitArray sectionData) {
        sectionData.r(12);
        // End of the section, without its 4 trailing bytes
        int sectionLength = sectionData.h(12) + sectionData.d() - 4;
        sectionData.r(44);
        sectionData.s(sectionData.h(12));
        sectionData.r(16);
        final List applicationInfoList = new ArrayList<>();
        while (sectionData.d() < sectionLength) {
            sectionData.r(48);
            final int dvbInstanceId = sectionData.h(8);
            sectionData.r(4);
            // Same left-to-right order as the section bound: d() is taken after h(12), so this
            // bound counts from the position that follows that read.
            final int infoLoopEnd = sectionData.h(12) + sectionData.d();
            String applicationProfile = null;
            String versionString = null;
            while (sectionData.d() < infoLoopEnd) {
                final int descriptorTag = sectionData.h(8);
                final int descriptorLength = sectionData.h(8);
                // This is computed after the tag and length have been read, so it marks the end of
                // this descriptor's payload.
                final int nextDescriptorStartPosition = sectionData.d() + descriptorLength;
                if (descriptorTag == 0x02) {
                    final int applicationProfileTemp = sectionData.h(16);
                    sectionData.r(8);
                    if (applicationProfileTemp == 0x03) {
                        while (sectionData.d() < nextDescriptorStartPosition) {
                            final int textLength = sectionData.h(8);
                            // Each pass overwrites applicationProfile, so when the descriptor
                            // holds several strings the last one wins.
                            applicationProfile = sectionData.readBytesAsString(textLength, com.google.common.base.Charsets.a);
                            final int applicationProfileCount = sectionData.h(8);
                            for (int i = 0; i < applicationProfileCount; i++) {
                                sectionData.s(sectionData.h(8));
                            }
                        }
                    }
                } else if (descriptorTag == 0x15) {
                    // A later 0x15 descriptor in the same entry replaces an earlier versionString.
                    versionString = sectionData.readBytesAsString(descriptorLength, com.google.common.base.Charsets.a);
                }
                // p receives the descriptor end times 8 whichever branch ran, including for tags
                // other than 0x02 and 0x15, where nothing was read.
                sectionData.p(nextDescriptorStartPosition * 8);
            }
            sectionData.p(infoLoopEnd * 8);
            // Both strings must be found; for example, profile text ab and version text 1 give the
            // combined text ab1 for this dvbInstanceId.
            if (applicationProfile != null && versionString != null) {
                final AppInfoTable units = new AppInfoTable(dvbInstanceId, applicationProfile + versionString);
                applicationInfoList.add(units);
            }
        }
        // Returns null rather than an empty Metadata when no entry qualified.
        return applicationInfoList.isEmpty() ? null : new Metadata(applicationInfoList);
    }

    @Override
    protected Metadata decode(InputBuffer inputBuffer, ByteBuffer buffer) {
        // ByteBuffer.get advances the buffer position by one; any first byte other than 0x74
        // rejects the section with null.
        if (buffer.get() != 0x74) {
            return null;
        }
        // array() returns the whole backing array regardless of position, so the parser still sees
        // the first byte; it throws for a buffer without an accessible array.
        ParsableBitArray sectionData = new ParsableBitArray(buffer.array(), buffer.limit());
        return parseAppInfoTable(sectionData);
    }
}
