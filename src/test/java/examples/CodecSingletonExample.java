/*
 * Prints, rather than asserts, what the Base64 codec and SingletonFactory produce. A UTF-8 string
 * makes a round trip through Base64.encode and decode, and the same bytes pass through
 * Base64OutputStream with a line length of 8 and back through Base64InputStream. Malformed input
 * is also decoded, and the test prints whether two getInstance calls return one object and whether
 * the factory is enabled.
 */
package examples;

import android.app.Application;

import com.sdk.singleton.SingletonFactory;

import it.codec.base64.Base64;
import it.codec.base64.Base64InputStream;
import it.codec.base64.Base64OutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 24 and 25: the Base64 codec and SingletonFactory. */
@RunWith(RobolectricTestRunner.class)
public class CodecSingletonExample {

    @Test
    public void codecAndSingleton() throws Exception {
        // CJK characters, an em dash and umlauts make sure the bytes include multi-byte UTF-8
        // sequences.
        String text = "分享成功 — Grüße";
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        String encoded = new String(Base64.encode(bytes), StandardCharsets.US_ASCII);
        System.out.println("Base64.encode(\"" + text + "\") = " + encoded);
        System.out.println("Base64.decode = " + new String(Base64.decode(encoded.getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8));

        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        OutputStream out = new Base64OutputStream(sink, 8);
        out.write(bytes);
        // The stream is closed before sink is read, because the printout and the decode below need
        // its complete output.
        out.close();
        // The CRLF separators are printed escaped so the value stays on one line.
        System.out.println("Base64OutputStream (lines of 8) = " + sink.toString("US-ASCII").replace("\r\n", "\\r\\n"));
        InputStream in = new Base64InputStream(new ByteArrayInputStream(sink.toByteArray()));
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        // Reads one byte at a time until -1 marks the end of the stream.
        for (int b; (b = in.read()) != -1; ) {
            decoded.write(b);
        }
        in.close();
        System.out.println("Base64InputStream = " + decoded.toString("UTF-8"));

        try {
            // '*' is outside the Base64 alphabet. The RuntimeException is printed with its message
            // and cause instead of failing the test.
            Base64.decode("YW5*".getBytes(StandardCharsets.US_ASCII));
        } catch (RuntimeException e) {
            System.out.println("Base64.decode(\"YW5*\") -> " + e.getMessage() + ": " + e.getCause());
        }

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("SingletonFactory.getInstance twice, same instance: "
                + (SingletonFactory.getInstance(app) == SingletonFactory.getInstance(app)));
        System.out.println("SingletonFactory.isEnabled = " + SingletonFactory.isEnabled(app));
    }
}
