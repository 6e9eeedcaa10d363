/*
 * Checks what the Events listener does on joins, quits, vanish and resource-pack answers, against
 * one TestServer started with PlaceholderAPI. Before each test the bundled config.yml is restored
 * and reloaded, and a test changes keys through server.config, which also starts from the bundled
 * file, so each call replaces all earlier changes. Output lines are tagged with the receiving
 * player or the console, so a test can tell broadcasts from private lines.
 */
package com.vallazo.cometwelcome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Join, quit and resource-pack handling of Events, each player name used by one test alone.
 */
class JoinTest {

    static TestServer server;

    @BeforeAll
    static void start() throws Exception {
        server = new TestServer(true);
    }

    @BeforeEach
    void defaultConfig() throws Exception {
        server.config();
    }

    /**
     * Substring match, for lines whose full text is long or partly random.
     */
    private static boolean any(List<String> lines, String text) {
        return lines.stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void joinShowsWhatTheConfigTurnsOnToFirstAndReturningPlayers() throws Exception {
        // One second keeps the wait for the bossbar's removal short.
        server.config("BossBarTime", "1");
        // Ann is online first so that Ben's join shows what other players receive.
        server.run("join Ann");
        List<String> lines = server.run("join Ben");

        // The join sound reaches every online player, the joiner included.
        assertTrue(lines.contains("[Ann] sound: ENTITY_PLAYER_LEVELUP volume 1.0 pitch 1.0"));
        assertTrue(lines.contains("[Ben] sound: ENTITY_PLAYER_LEVELUP volume 1.0 pitch 1.0"));
        assertTrue(lines.contains("[Ben] " + CenteredMessages.sendCenteredString("§5§lComet§6§lWelcome")));
        assertTrue(lines.contains("[Ben] " + CenteredMessages.sendCenteredString("§x§F§F§8§8§0§0Hello, Ben!")));
        assertTrue(lines.contains("[Ben] title: §a§oWelcome, Ben! (20, 60, 20)"));
        assertTrue(lines.contains("[Ben] subtitle: §a§oEnjoy your stay"));
        assertTrue(lines.contains("[Ben] actionbar: §a§oHave fun, Ben!"));
        assertTrue(lines.contains("[Ben] bossbar: §dWelcome, Ben! (PURPLE, SOLID)"));
        assertTrue(lines.contains("firework at 0.0, 64.0, 0.0: power 1, BALL colors [#FF8800, #AA00FF] fades [#FFFFFF, #FFFF00]"));
        // The server's own join line is replaced, not kept beside the plugin's.
        assertFalse(any(lines, "joined the game"));
        assertFalse(any(lines, "resource pack"));
        // The hover join message reaches everyone, and its click runs the first-join welcome text.
        String firstJoin = "\"clickEvent\":{\"action\":\"run_command\",\"value\":\"Welcome to the server, Ben!\"},"
                + "\"hoverEvent\":{\"action\":\"show_text\",\"contents\":[{\"color\":\"yellow\",\"text\":\"§7Click to welcome Ben for the first time!\"},{\"text\":\" \"}]},"
                + "\"text\":\"§6Welcome to the server, §eBen§6!\"}";
        assertTrue(lines.contains("[Ann] json: {\"color\":\"gold\"," + firstJoin));
        assertTrue(lines.contains("[Ben] json: {\"color\":\"gold\"," + firstJoin));
        // The last welcome text is stored for /wb and /welcome.
        assertEquals("Welcome to the server, Ben!", Events.getWbMsg());
        // The removal runs on a delayed task, so it is polled for rather than read from this run's
        // lines.
        assertTrue(server.waitFor("[Ben] bossbar removed: §dWelcome, Ben!"));

        server.run("quit Ben");
        // The second join of the same name counts as returning, switching every text to welcome
        // back.
        lines = server.run("join Ben");
        assertTrue(any(lines, "[Ann] json: {\"color\":\"gold\",\"clickEvent\":{\"action\":\"run_command\",\"value\":\"Welcome back, Ben!\"}"));
        assertTrue(any(lines, "\"text\":\"§6Welcome back, §eBen§6!\"}"));
        assertEquals("Welcome back, Ben!", Events.getWbMsg());
    }

    @Test
    void motdFollowsItsSwitches() throws Exception {
        // Either switch off with motdEnable hides the message of the day; only with centering
        // alone off does it appear, uncentered.
        server.config("motdEnable", "false", "enableCenteredMOTD", "false");
        assertFalse(any(server.run("join Mo1"), "Hello, Mo1"));
        server.config("motdEnable", "false");
        assertFalse(any(server.run("join Mo2"), "Hello, Mo2"));
        server.config("enableCenteredMOTD", "false");
        assertTrue(server.run("join Mo3").contains("[Mo3] §x§F§F§8§8§0§0Hello, Mo3!"));
    }

    @Test
    void joinMessageWithoutHoverGoesToEveryone() throws Exception {
        server.run("join Watcher");
        // The first-join message carries a hex color in the #RRGGBB: form, which arrives
        // translated to §x codes.
        server.config("enableJoinHoverMsg", "false", "firstJoinMessage", "'#FF0000:Hi %p%'");
        List<String> lines = server.run("join Jo1");
        assertTrue(lines.contains("[Jo1] §x§F§F§0§0§0§0Hi Jo1"));
        assertTrue(lines.contains("[Watcher] §x§F§F§0§0§0§0Hi Jo1"));

        // enableJoinHoverMsg is repeated because server.config starts again from the bundled file.
        server.config("enableJoinHoverMsg", "false", "enableCenteredJoinMsg", "true", "joinMessage", "'Back %p%'");
        server.run("quit Jo1");
        lines = server.run("join Jo1");
        assertTrue(lines.contains("[Jo1] " + CenteredMessages.sendCenteredString("Back Jo1")));
        assertTrue(lines.contains("[Watcher] " + CenteredMessages.sendCenteredString("Back Jo1")));
    }

    @Test
    void vanishedPlayersAreNotAnnounced() throws Exception {
        // The vanish state comes from Essentials, which the test server loads.
        server.run("join Vic", "chat Vic /vanish");
        List<String> lines = server.run("quit Vic");
        // With the quit hover on, a vanished player's quit keeps the server's own line and no sound.
        assertTrue(lines.contains("[console] §eVic left the game"));
        assertFalse(any(lines, "sound:"));

        server.run("join Pat");
        lines = server.run("join Vic");
        assertFalse(any(lines, "sound:"));
        assertFalse(any(lines, "firework"));
        assertFalse(any(lines, "json:"));
        assertFalse(any(lines, "joined the game"));
        // A vanished join leaves the last recorded joiner and welcome text at Pat.
        assertEquals("Pat", Events.getLastJoin().getName());
        assertEquals("Welcome to the server, Pat!", Events.getWbMsg());

        // Any plug-in's "vanished" metadata counts too.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            // LOWEST listeners run first, so the metadata exists before any listener of higher
            // priority sees this join.
            @EventHandler(priority = EventPriority.LOWEST)
            public void onJoin(PlayerJoinEvent event) {
                if (event.getPlayer().getName().equals("Meta")) {
                    event.getPlayer().setMetadata("vanished", new FixedMetadataValue(null, true));
                }
            }
        }, Events.plugin);
        lines = server.run("join Meta");
        assertFalse(any(lines, "firework"));
        assertFalse(any(lines, "json:"));
        assertEquals("Pat", Events.getLastJoin().getName());

        // Without the quit hover, a vanished player's quit is not broadcast either.
        server.config("enableQuitHoverMsg", "false");
        // Val joins and vanishes under the new config, so the quit is checked with the hover off.
        server.run("join Val", "chat Val /vanish");
        assertFalse(any(server.run("quit Val"), "json:"));
    }

    @Test
    void lowSoundValuesWarnAndStillPlay() throws Exception {
        // The warning is logged three times over one join and one quit, yet both sounds play with
        // the configured numbers, 0 volume included.
        server.config("joinSoundVolume", "0.5", "joinSoundPitch", "0.4", "quitSoundVolume", "0", "quitSoundPitch", "1.5");
        String warning = "[INFO] " + CometWelcome.prefix + "§cPlease ensure you're setting the proper values for sounds in your config file.";
        List<String> lines = server.run("join Sam", "quit Sam");
        assertEquals(3, lines.stream().filter(warning::equals).count());
        assertTrue(lines.contains("[Sam] sound: ENTITY_PLAYER_LEVELUP volume 0.5 pitch 0.4"));
        assertTrue(lines.contains("[Sam] sound: BLOCK_NOTE_BLOCK_BASS volume 0.0 pitch 1.5"));
    }

    @Test
    void fireworksFollowCountShapeAndRandomSwitch() throws Exception {
        // Config shape names map to Bukkit's types; LARGE_BALL is printed as BALL_LARGE.
        Map<String, String> shapes = Map.of("BALL", "BALL", "LARGE_BALL", "BALL_LARGE", "STAR", "STAR", "BURST", "BURST", "CREEPER", "CREEPER");
        for (Map.Entry<String, String> shape : shapes.entrySet()) {
            server.config("spawnAmount", "3", "power", "2", "shape", shape.getKey());
            List<String> fireworks = server.run("join Fw" + shape.getKey()).stream().filter(line -> line.startsWith("firework")).toList();
            // spawnAmount 3 gives three fireworks.
            assertEquals(3, fireworks.size());
            // Only firework lines are kept; the first is enough since all share one effect.
            assertTrue(fireworks.get(0).endsWith("power 2, " + shape.getValue() + " colors [#FF8800, #AA00FF] fades [#FFFFFF, #FFFF00]"));
        }

        server.config("spawnAmount", "3", "enableRandomFirework", "true");
        List<String> fireworks = server.run("join FwRandom").stream().filter(line -> line.startsWith("firework")).toList();
        // With the random switch on, one firework spawns whatever spawnAmount says.
        assertEquals(1, fireworks.size());
        // The pattern allows power 1 or 2 and one fade color, as RandomFirework draws them.
        assertTrue(fireworks.get(0).matches("firework at .*: power [12], (BALL|BALL_LARGE|STAR|BURST|CREEPER) colors \\[#\\w{6}, #\\w{6}] fades \\[#\\w{6}]"));
    }

    @Test
    void resourcePackAnswersFollowTheKickSwitches() throws Exception {
        server.config("enableResourcePack", "true");
        // The pack is offered on join with the URL from the default config.
        assertTrue(server.run("join Rp").contains("[Rp] resource pack: https://example.com/pack.zip"));
        assertEquals(List.of("[Rp] §aDownloading the resource pack, Rp..."), server.run("pack Rp ACCEPTED"));
        assertEquals(List.of("[Rp] §aThe resource pack has loaded, Rp!"), server.run("pack Rp SUCCESSFULLY_LOADED"));
        assertEquals(List.of("[Rp] §cThe resource pack failed to download, Rp."), server.run("pack Rp FAILED_DOWNLOAD"));
        List<String> lines = server.run("pack Rp DECLINED");
        // Declining kicks by default, with the player's name in the reason.
        assertTrue(lines.contains("[Rp] kicked: §cYou must accept the resource pack, Rp."));
        // The kick disconnects Rp before the declined message, which then reaches no one.
        assertTrue(any(lines, "\"text\":\"§cRp has left the server.\"}"));
        assertFalse(any(lines, "You declined"));

        // Swapping the kick switches turns declining into a message and a failed download into a
        // kick.
        server.config("enableResourcePack", "true", "kickOnDecline", "false", "kickOnFail", "true");
        server.run("join Rq");
        assertEquals(List.of("[Rq] §cYou declined the resource pack, Rq."), server.run("pack Rq DECLINED"));
        assertTrue(server.run("pack Rq FAILED_DOWNLOAD").contains("[Rq] kicked: §cThe resource pack failed to download, Rq."));

        server.config("enableResourcePack", "false");
        assertFalse(any(server.run("join Rs"), "resource pack"));
        // With the pack off, its answers produce no lines at all.
        assertEquals(List.of(), server.run("pack Rs ACCEPTED"));
    }

    @Test
    void quitMessageIsBroadcastPlainCenteredOrWithHover() throws Exception {
        server.run("join Q1", "join Q2");
        List<String> lines = server.run("quit Q1");
        // The quit sound reaches players still online.
        assertTrue(lines.contains("[Q2] sound: BLOCK_NOTE_BLOCK_BASS volume 1.0 pitch 1.0"));
        // The quit hover suggests a private message command rather than running one.
        assertTrue(lines.contains("[Q2] json: {\"color\":\"red\",\"clickEvent\":{\"action\":\"suggest_command\",\"value\":\"/msg Q1 \"},"
                + "\"hoverEvent\":{\"action\":\"show_text\",\"contents\":[{\"color\":\"gray\",\"text\":\"§7Click to message Q1\"}]},\"text\":\"§cQ1 has left the server.\"}"));
        assertFalse(any(lines, "left the game"));

        server.config("enableCenteredQuitMsg", "true", "enableQuitHoverMsg", "false");
        server.run("join Q3");
        lines = server.run("quit Q3");
        // Centered and without hover, the quit text still goes out as JSON, with the spaces inside
        // its text.
        assertTrue(lines.contains("[Q2] json: {\"color\":\"red\",\"text\":\"" + CenteredMessages.sendCenteredString("§cQ3 has left the server.") + "\"}"));
        assertFalse(any(lines, "left the game"));
    }
}
