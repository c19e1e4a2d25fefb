package com.danikula.videocache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

/**
 * A ProxySelector that wraps the default one, but does not use it for a specific host and port.
 */
class HostProxySelector extends ProxySelector {

    /**
     * A fixed-size list holding only NO_PROXY, shared by every matching request.
     */
    private static final List<Proxy> DIRECT_PROXIES = Arrays.asList(Proxy.NO_PROXY);

    private final ProxySelector defaultSelector;
    private final String host;
    private final int port;

    HostProxySelector(ProxySelector defaultSelector, String host, int port) {
        this.defaultSelector = Preconditions.checkNotNull(defaultSelector);
        this.host = Preconditions.checkNotNull(host);
        this.port = port;
    }

    /**
     * Installs a {@link HostProxySelector} wrapping the currently configured default proxy selector.
     * Requests to the given host and port then bypass any configured proxy.
     */
    static void installAsDefault(String host, int port) {
        // Wraps whatever default is current, so calling this twice nests two wrappers.
        ProxySelector currentDefault = ProxySelector.getDefault();
        ProxySelector defaultSelector = new HostProxySelector(currentDefault, host, port);
        ProxySelector.setDefault(defaultSelector);
    }

    @Override
    public List<Proxy> select(URI uri) {
        // Host and port must both match exactly. Host comparison is case-sensitive, and a URI
        // without an explicit port gives -1, so it matches only when port is -1.
        boolean requestForLocalhost = host.equals(uri.getHost()) && port == uri.getPort();
        return requestForLocalhost ? DIRECT_PROXIES : defaultSelector.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        // Failures are forwarded because only the wrapped selector's proxies can fail.
        defaultSelector.connectFailed(uri, socketAddress, e);
    }
}
