/*
 * Serves the update endpoint from a local HTTP server, points UpdateChecker at it through the
 * cometwelcome.updateApi property, and checks the update log, the per-join result for operators
 * and the out-of-date config warning.
 */
package com.vallazo.cometwelcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class UpdateTest {

    @Test
    void updateCheckAndConfigVersionCheck() throws Exception {
        AtomicReference<String> latest = new AtomicReference<>("9.9");
        // Port 0 lets the system pick a free port, read back two lines below.
        HttpServer spigotApi = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        spigotApi.createContext("/legacy/update.php", exchange -> {
            byte[] body = latest.get().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        spigotApi.start();
        // The property must be set before the server starts, as the check runs at enable.
        System.setProperty("cometwelcome.updateApi", "http://localhost:" + spigotApi.getAddress().getPort());
        TestServer server = new TestServer(true);

        assertTrue(server.waitFor("[INFO] [CometWelcome] " + CometWelcome.prefix + "There is a new update available: §e§n9.9"));

        // A holder of cw.updates is told the result on each join.
        latest.set("1.0");
        // op makes Steve a holder of cw.updates, and his join reads the endpoint again, now
        // answering 1.0.
        server.run("op Steve", "join Steve");
        assertTrue(server.waitFor("[Steve] " + CometWelcome.prefix + "You are running the latest version: §e§n1.0"));

        // With another config-version, that join warns everyone online.
        server.config("config-version", "'0.1'");
        List<String> warned = server.run("join Alex", "quit Steve", "join Steve").stream()
                .filter(line -> line.contains("YOUR CONFIG.YML IS OUT OF DATE OR BROKEN!"))
                .map(line -> line.substring(0, line.indexOf(' '))).toList();
        // Alex's join warns no one; Steve's rejoin warns Alex, Steve and the console.
        assertEquals(List.of("[Alex]", "[Steve]", "[console]"), warned);
        spigotApi.stop(0);
    }
}
