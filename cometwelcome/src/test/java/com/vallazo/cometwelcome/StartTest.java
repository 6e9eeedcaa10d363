/*
 * Starts a TestServer with PlaceholderAPI and checks the enable logs, the files written at start,
 * the failed update check and the console refusal of /cw.
 */
package com.vallazo.cometwelcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void enablesWithPlaceholderApi() throws Exception {
        TestServer server = new TestServer(true);

        assertTrue(server.output.contains("[INFO] " + CometWelcome.prefix + ChatColor.GREEN + "CometWelcome has loaded!"));
        assertTrue(server.output.contains("[INFO] " + CometWelcome.prefix + ChatColor.GREEN + "Your config.yml is up-to-date!" + ChatColor.RESET));
        assertTrue(Files.exists(server.config));
        // The bStats config appears under the plugins folder once the plugin enables.
        assertTrue(Files.exists(server.folder.resolve("plugins/bStats/config.yml")));
        // Nothing answers the update check here: one line is logged and the plug-in runs on.
        assertTrue(server.waitFor("[CometWelcome] Unable to check for updates"));
        // Run from the console, cw refuses, with the refusal centered and prefixed.
        assertEquals(List.of("[console] " + CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.RED + "You can only execute this command as a player!")),
                server.run("cw"));
    }
}
