/*
 * Writes a two-entry string map with StreamWriter, then reads it back through a stream that
 * returns at most one byte per bulk read, and checks that the reader gives the same map.
 */
package com.galvidex.utilities.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/**
 * Reading back what StreamWriter wrote, from a stream that hands over its bytes in small chunks.
 */
public class StreamReaderTest {

    @Test
    public void stringMapIsReadBackFromAStreamThatDeliversOneByteAtATime() throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "image/jpeg");
        headers.put("ETag", "abc123");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        new StreamWriter().writeStringMap(headers, written);

        // Only the bulk read is capped. A reader that took one read call's count as all it asked
        // for would come up short here.
        InputStream oneByteAtATime = new FilterInputStream(new ByteArrayInputStream(written.toByteArray())) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // Math.min keeps a request for 0 bytes at 0 and cuts any larger one to 1.
                return super.read(b, off, Math.min(len, 1));
            }
        };

        assertEquals(headers, new StreamReader(new StreamUtils()).readStringMap(oneByteAtATime));
    }
}
