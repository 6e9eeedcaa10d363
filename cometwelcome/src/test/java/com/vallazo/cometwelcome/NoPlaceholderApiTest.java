/*
 * Starts a TestServer without PlaceholderAPI and checks that CometWelcome warns, disables itself,
 * and leaves commands and joins to the server.
 */
package com.vallazo.cometwelcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class NoPlaceholderApiTest {

    @Test
    void disablesItselfWithoutPlaceholderApi() throws Exception {
        TestServer server = new TestServer(false);

        assertTrue(server.output.contains("[WARNING] [CometWelcome] Could not find PlaceholderAPI! This plugin is required."));
        assertTrue(server.output.contains("[INFO] [CometWelcome] Disabling CometWelcome v1.0"));
        // A disabled plugin's command fails with the server's generic error.
        assertEquals("[console] An internal error occurred while attempting to perform this command", server.run("cw").get(0));
        // Joins fall back to the plain join line.
        assertEquals(List.of("[Steve] §eSteve joined the game", "[console] §eSteve joined the game"), server.run("join Steve"));
    }
}
