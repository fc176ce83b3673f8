/*
 * Installs a JVM-wide SecurityManager when the test run starts. It lets every permission check
 * through except connections, which pass only when the host is "localhost" or a numeric address
 * that resolves to loopback. testRunStarted calls install, which does nothing if some manager is
 * already set, so the first manager installed stays in place for the whole run.
 */
package com.Alsavo.fxw;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.net.InetAddress;
import java.security.Permission;

/**
 * Surefire listener: before any test runs, refuses every connection (and name lookup) that isn't to
 * this machine's loopback, since the AMap SDKs' threads try to reach outside hosts.
 */
public class LoopbackOnly extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        install();
    }

    @SuppressWarnings("removal")
    public static void install() {
        if (System.getSecurityManager() != null) {
            return;
        }
        System.setSecurityManager(new SecurityManager() {
            // Both general permission checks pass everything, so connections are the only thing
            // this manager limits.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkConnect(String host, int port) {
                if (!isLoopback(host)) {
                    throw new SecurityException("no traffic off this machine: " + host);
                }
            }

            @Override
            public void checkConnect(String host, int port, Object context) {
                // Delegates, so connections made with a security context are checked by the same
                // loopback rule.
                checkConnect(host, port);
            }
        });
    }

    private static boolean isLoopback(String host) {
        // Strips the brackets of an IPv6 literal, so "[::1]" is checked as "::1".
        String h = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
        if (h.equals("localhost")) {
            return true;
        }
        // Only text made of digits and dots, or of hex digits and colons, reaches
        // InetAddress.getByName, which parses such literals without a lookup. Any other host name
        // is refused here, so "example.org" returns false.
        if (!h.matches("[0-9.]+|[0-9a-fA-F:]+")) {
            return false;
        }
        try {
            return InetAddress.getByName(h).isLoopbackAddress();
        } catch (Exception e) {
            return false;
        }
    }
}
