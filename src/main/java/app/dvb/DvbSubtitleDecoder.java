/*
 * Builds one parser from two values read in turn from the first initialization-data entry, then
 * sends each buffer given to z through that same parser and wraps the parser's result.
 */
package app.dvb;

import java.util.List;

import rv.e_2;
import rv.f_2;

import app.dvb.b_2;
import app.dvb.c_2;
import tv.melsadex.android.exoplayer2.util.y_2;

public final class DvbSubtitleDecoder extends e_2 {
    private final b_2 parser;

    public DvbSubtitleDecoder(List<byte[]> initializationData) {
        super("DvbDecoder");
        y_2 subtitleData = new y_2(initializationData.get(0));
        int bitmapsScaleHorizontal = subtitleData.J();
        int bitmapsScaleVertical = subtitleData.J();
        this.parser = new b_2(bitmapsScaleHorizontal, bitmapsScaleVertical);
    }

    @Override
    protected f_2 z(byte[] data, int size, boolean reset) {
        // The parser is shared across calls, so r runs only when the caller asks for a reset.
        if (reset) {
            this.parser.r();
        }
        return new c_2(this.parser.b(data, size));
    }
}
