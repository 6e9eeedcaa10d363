/*
 * Drives CometWelcome's commands through one shared TestServer, typing console lines and comparing
 * the printed lines with the expected centered, prefixed replies. Olga is an operator and Gus is
 * not, so each permission check is seen from both sides. The server and its config file persist
 * across the tests in the class.
 */
package com.vallazo.cometwelcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {

    static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new TestServer(true);
        server.run("join Olga", "op Olga", "join Gus");
    }

    /**
     * Plugin replies are the prefix plus the text, centered as a whole, so the expected line is
     * built the same way.
     */
    private static String centered(String message) {
        return CenteredMessages.sendCenteredString(CometWelcome.prefix + message);
    }

    @Test
    void cwShowsTheHelpPageToHoldersOfCwHelp() {
        List<String> help = server.run("chat Olga /cometwelcome");
        assertEquals(15, help.size());
        assertTrue(help.contains("[Olga] " + CenteredMessages.sendCenteredString("§7Version: §d1.0")));
        assertEquals(List.of("[Gus] " + centered(ChatColor.RED + "You do not have permission to perform that command!")),
                server.run("chat Gus /cw"));
    }

    @Test
    void wbWelcomesTheLastVisibleJoiner() {
        server.run("join Wendy");
        // Run from the console, wb answers the console itself, with a hex-colored [Console] tag.
        assertTrue(server.run("wb").contains("[console] " + CenteredMessages.sendCenteredString("§x§A§A§0§0§F§F[Console]§r Welcome to the server, Wendy!")));
        // From a player, /welcome makes that player chat the welcome text.
        assertTrue(server.run("chat Gus /welcome").contains("[console] <Gus> Welcome to the server, Wendy!"));

        // Quitting and joining again makes Wendy a returning player, which switches the text to
        // welcome back.
        server.run("quit Wendy", "join Wendy");
        assertTrue(server.run("chat Gus /wb").contains("[console] <Gus> Welcome back, Wendy!"));
    }

    @Test
    void cwreloadReadsTheEditedConfig() throws Exception {
        assertEquals(List.of("[Gus] " + centered(ChatColor.RED + "You do not have permission to perform that command!")),
                server.run("chat Gus /cwreload"));
        assertEquals(List.of("[console] " + centered(ChatColor.LIGHT_PURPLE + "CometWelcome has been reloaded")),
                server.run("cwreload"));

        Files.writeString(server.config, Files.readString(server.config)
                .replace("wbMsg: 'Welcome back, %p%!'", "wbMsg: 'Hello again, %p%!'")
                .replace("joinMessage: '&6Welcome back, &e%p%&6!'", "joinMessage: 'Back: %p%'"));
        String reloaded = centered(ChatColor.GREEN + "CometWelcome has been successfully re-loaded!");
        assertEquals(List.of("[Olga] " + reloaded, "[console] " + reloaded), server.run("chat Olga /cwreload"));

        // Rita must have joined once before, so that her second join uses the edited returning
        // message.
        server.run("join Rita", "quit Rita");
        assertTrue(server.run("join Rita").stream().anyMatch(line -> line.contains("\"text\":\"Back: Rita\"")));
        assertTrue(server.run("chat Gus /wb").contains("[console] <Gus> Hello again, Rita!"));
    }
}
