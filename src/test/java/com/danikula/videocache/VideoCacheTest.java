/*
 * Plain JUnit tests for the video cache helpers. HostProxySelector must send only its own host and
 * port direct and hand every other uri to the selector it replaced. CacheFiles must place a url's
 * file, named by the given namer, in its directory. Preconditions must throw NullPointerException
 * for nulls and IllegalArgumentException for false checks.
 */
package com.danikula.videocache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class VideoCacheTest {

    @Test
    public void installedSelectorBypassesTheProxyForItsHostOnly() {
        // The address is left unresolved, so no lookup of the made-up host is made.
        Proxy upstream = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("proxy.example", 3128));
        ProxySelector previous = ProxySelector.getDefault();
        // This default sends every uri through upstream, so any uri that is not bypassed comes
        // back as upstream.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(upstream);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            HostProxySelector.installAsDefault("127.0.0.1", 8642);
            ProxySelector selector = ProxySelector.getDefault();
            assertEquals(Collections.singletonList(Proxy.NO_PROXY), selector.select(URI.create("http://127.0.0.1:8642/video.mp4")));
            // Port 8643 on the same host still goes through upstream, because the bypass matches
            // host and port together.
            assertSame(upstream, selector.select(URI.create("http://127.0.0.1:8643/video.mp4")).get(0));
            assertSame(upstream, selector.select(URI.create("http://cdn.example/video.mp4")).get(0));
        } finally {
            // The default selector is shared by the whole process, so it is restored even when an
            // assertion fails.
            ProxySelector.setDefault(previous);
        }
    }

    @Test
    public void fileForNamesTheFileInTheCacheDirectory() {
        File dir = new File("/data/cache/video");
        // The namer gives the url's hash in hex plus ".mp4", so the expected file can be built the
        // same way.
        CacheFiles files = new CacheFiles(dir, url -> Integer.toHexString(url.hashCode()) + ".mp4", null, null, null);
        String url = "http://cdn.example/a.mp4";
        assertEquals(new File(dir, Integer.toHexString(url.hashCode()) + ".mp4"), files.fileFor(url));
    }

    @Test
    public void preconditionsRejectNullsAndFalseConditions() {
        Runnable[] bad = {
            () -> Preconditions.checkNotNull(null),
            () -> Preconditions.checkAllNotNull("a", null),
            () -> Preconditions.checkNotNull(null, "host"),
            () -> Preconditions.checkArgument(false),
            () -> Preconditions.checkArgument(false, "port"),
            () -> new HostProxySelector(ProxySelector.getDefault(), null, 1),
        };
        // thrown[i] is the exact class that case i must throw; comparing classes with assertSame
        // also rejects subclasses.
        Class<?>[] thrown = {NullPointerException.class, NullPointerException.class, NullPointerException.class,
            IllegalArgumentException.class, IllegalArgumentException.class, NullPointerException.class};
        for (int i = 0; i < bad.length; i++) {
            try {
                bad[i].run();
                // fail throws an AssertionError, which is not a RuntimeException, so it escapes
                // the catch below and fails the test.
                fail("case " + i);
            } catch (RuntimeException e) {
                assertSame("case " + i, thrown[i], e.getClass());
            }
        }
        // These checks must pass: no arguments at all, a true condition, and checkNotNull
        // returning its argument.
        Preconditions.checkAllNotNull();
        Preconditions.checkArgument(true, "ok");
        assertEquals("host", Preconditions.checkNotNull("host", "host"));
    }
}
