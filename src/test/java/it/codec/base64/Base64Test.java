/*
 * Checks the package's Base64 codec on four kinds of input: plain encoding with padding, encoding
 * broken into lines of a given length, decoding that skips those line breaks, and malformed input.
 * Lines are joined by CRLF, with none after the last. Decoding rejects malformed input with a
 * RuntimeException wrapping an IOException.
 */
package it.codec.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

    @Test
    public void encodesAndDecodesWithPaddingAndLineBreaks() {
        byte[] text = "any carnal pleasure.".getBytes(StandardCharsets.UTF_8);
        assertEquals("YW55IGNhcm5hbCBwbGVhc3VyZS4=", new String(Base64.encode(text), StandardCharsets.US_ASCII));
        // The 28 encoded characters, at 8 per line, split as 8, 8, 8 and 4.
        assertEquals("YW55IGNh\r\ncm5hbCBw\r\nbGVhc3Vy\r\nZS4=", new String(Base64.encode(text, 8), StandardCharsets.US_ASCII));
        assertArrayEquals(text, Base64.decode("YW55IGNh\r\ncm5hbCBw\r\nbGVhc3Vy\r\nZS4=".getBytes(StandardCharsets.US_ASCII)));
        assertArrayEquals("a".getBytes(StandardCharsets.US_ASCII), Base64.decode("YQ==".getBytes(StandardCharsets.US_ASCII)));
    }

    @Test
    public void rejectsBadStreams() {
        // In order: too short for a full quantum, a character outside the alphabet, data after
        // padding inside a quantum, and a second quantum after a padded one.
        for (String bad : new String[] {"YW5", "YW5*", "YQ=A", "YQ==YQ=="}) {
            try {
                Base64.decode(bad.getBytes(StandardCharsets.US_ASCII));
                fail(bad);
            } catch (RuntimeException e) {
                assertTrue(bad, e.getCause() instanceof IOException);
                assertEquals("Bad base64 stream", e.getCause().getMessage());
            }
        }
    }
}
