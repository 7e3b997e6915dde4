package com.bridevio.mobile.utils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Reachability check: times a TCP connect to a host. Blocking, so call it off the main thread.
 */
public class PingTools {
    private static final int TIMEOUT_MS = 3000;

    public static class PingResult {
        /** What happened, in words. */
        public String returnMsg = "";
        /** The host that was tried. */
        public String host = "";
        public boolean success;
        /** Time spent connecting (or failing to), in milliseconds. */
        public long times;
    }

    /**
     * Connects to a URL's host and port (80 for http, 443 for https), or to "host[:port]"
     * (port 80 by default).
     */
    public static PingResult ping(String target) {
        PingResult result = new PingResult();
        String host = target == null ? "" : target.trim();
        int port = 80;
        try {
            if (host.contains("://")) {
                URI uri = URI.create(host);
                port = uri.getPort() != -1 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
                host = uri.getHost() == null ? "" : uri.getHost();
            } else if (host.indexOf(':') > 0 && host.indexOf(':') == host.lastIndexOf(':')) {
                port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
                host = host.substring(0, host.indexOf(':'));
            }
        } catch (RuntimeException e) {
            result.host = host;
            result.returnMsg = "bad host " + target + ": " + e.getMessage();
            return result;
        }
        result.host = host;
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
            result.times = (System.nanoTime() - start) / 1000000L;
            result.success = true;
            result.returnMsg = "connect " + host + ":" + port + " ok, " + result.times + " ms";
        } catch (Exception e) {
            result.times = (System.nanoTime() - start) / 1000000L;
            result.success = false;
            result.returnMsg = "connect " + host + ":" + port + " failed: " + e.getMessage();
        }
        return result;
    }
}
