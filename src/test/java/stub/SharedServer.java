/*
 * Starts LandlordServer on the first get, on port 0 so the system picks a free port, and publishes
 * its URL as landlord.server; synchronized stops two first calls from starting two servers.
 */
package stub;

import java.io.IOException;

/**
 * One stand-in server for the whole test run, on a free loopback port; the app finds it through
 * the landlord.server property. Robolectric leaves this package to the JVM's own class loader, so
 * every sandbox sees this one instance.
 */
public final class SharedServer {

    private static LandlordServer server;

    private SharedServer() {
    }

    public static synchronized LandlordServer get() {
        if (server == null) {
            try {
                server = LandlordServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("landlord.server", server.url());
        }
        return server;
    }
}
