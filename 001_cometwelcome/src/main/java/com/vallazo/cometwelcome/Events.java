/*
 * Listens for resource-pack status, join and quit events and turns each one into output read from
 * the plugin config: chat lines, sounds, titles, a boss bar, fireworks and clickable join or quit
 * messages. Each text goes through colour-code translation, PlaceholderAPI and the %p% name token,
 * but the order of these steps differs from message to message. A player counts as vanished when
 * its own "vanished" metadata or EssentialsHook says so, and vanished players are left out of the
 * broadcast sounds, fireworks and custom messages. Joins by visible players also update the static
 * last-join player and click command, which other code reads through the static getters.
 */
package com.vallazo.cometwelcome;

import com.vallazo.cometwelcome.Utils.Bossbar.Bossbar;
import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;
import com.vallazo.cometwelcome.Utils.ColorUtils;
import com.vallazo.cometwelcome.Utils.EssentialsHook;
import com.vallazo.cometwelcome.Utils.Fireworks.JoinFireworks;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.rayzr522.jsonmessage.JSONMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

public class Events implements Listener {

    /**
     * Static, so every Events instance shares it. Only onJoin writes it, and only for a player who
     * is not vanished. A vanished joiner leaves the earlier value in place, and the field is null
     * until the first visible join.
     */
    public static Player user;

    /**
     * Returns the static field, so callers see the latest value set by any Events instance.
     */
    public static Player getLastJoin() {
        return user;
    }

    /**
     * Called with "#" and ":" as its delimiter arguments wherever the MOTD and the plain join
     * lines are sent.
     */
    private final ColorUtils hex = new ColorUtils();

    public void setLastJoin(Player newUser) {
        Events.user = newUser;
    }

    /**
     * Holds the click command built from the last join by a non-vanished player, the stored user.
     */
    public static String msg;

    /**
     * Static read of the same command text that onJoin passes to runCommand on the hover join
     * message.
     */
    public static String getWbMsg() {
        return msg;
    }

    public void setWbMsg(String newMsg) {
        Events.msg = newMsg;
    }

    /**
     * Resolved once when the class loads. The CWCommand constructor replaces it with the instance
     * it receives, and every handler reads its config through this field.
     */
    @SuppressWarnings("deprecation")
    static Plugin plugin = CometWelcome.getPlugin(CometWelcome.class);

    /**
     * Checks every value under the "vanished" metadata key and returns true as soon as one reads
     * as true. A player with no such metadata counts as visible. It does not consult
     * EssentialsHook, so callers pair it with that check.
     */
    private boolean isVanished(Player player) {
        for (MetadataValue meta : player.getMetadata("vanished")) {
            if (meta.asBoolean()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGH)
    public void onResourcePackStatus(PlayerResourcePackStatusEvent event) {
        Player p = event.getPlayer();
        String kickMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("kickMessage"));
        kickMessage = kickMessage.replace("%p%", p.getName());
        String declinedMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("declinedMessage"));
        declinedMessage = declinedMessage.replace("%p%", p.getName());
        String downloadingMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("downloadingMessage"));
        downloadingMessage = downloadingMessage.replace("%p%", p.getName());
        String failKickMessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("failKickMessage"));
        failKickMessage = failKickMessage.replace("%p%", p.getName());
        String failedDL = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("failedDL"));
        failedDL = failedDL.replace("%p%", p.getName());
        String packLoaded = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("packLoaded"));
        packLoaded = packLoaded.replace("%p%", p.getName());
        
        if (plugin.getConfig().getBoolean("enableResourcePack")) {
            switch (event.getStatus()) {
                case DECLINED:
                    if (plugin.getConfig().getBoolean("kickOnDecline")) {
                        p.kickPlayer(kickMessage);
                    }
                    p.sendMessage(declinedMessage);
                    break;
                case ACCEPTED:
                    p.sendMessage(downloadingMessage);
                    break;
                case FAILED_DOWNLOAD:
                    if (plugin.getConfig().getBoolean("kickOnFail")) {
                        p.kickPlayer(failKickMessage);
                    }
                    p.sendMessage(failedDL);
                    break;
                case SUCCESSFULLY_LOADED:
                    p.sendMessage(packLoaded);
                    break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {

        Player p = event.getPlayer();
        String pu = event.getPlayer().getName();
        Location pl = p.getLocation();
        Player[] onlineP = Bukkit.getOnlinePlayers().toArray(new Player[0]);

        if (p.hasPermission("cw.updates")) {
            plugin.onLoad(); // Check for updates
        }

        // Only a player hidden by neither check replaces the stored last join, so the getter never
        // returns a vanished joiner.
        if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
            setLastJoin(p);
        }
        String hoverMsg = plugin.getConfig().getString("joinHoverMsg");
        String hoverColorCfg = plugin.getConfig().getString("joinHoverColor");
        assert hoverColorCfg != null;
        // getByChar looks the colour up by its code character, for example "a" for green, and
        // yields null when the text is not a colour code.
        ChatColor joinHoverColorConverted = ChatColor.getByChar(hoverColorCfg);
        String wbMsg = plugin.getConfig().getString("wbMsg");
        assert wbMsg != null;
        // Placeholders are expanded before %p% is replaced, and no colour translation is applied,
        // because the result is used as a click command rather than shown text.
        wbMsg = PlaceholderAPI.setPlaceholders(p, wbMsg);
        String parsedWbMsg = wbMsg.replace("%p%", pu);
        if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
            setWbMsg(parsedWbMsg);
        }
        assert hoverMsg != null;
        hoverMsg = PlaceholderAPI.setPlaceholders(p, hoverMsg);
        hoverMsg = ChatColor.translateAlternateColorCodes('&', hoverMsg);
        String parsedHoverMsg = hoverMsg.replace("%p%", pu);


        // Sound
        String sound = plugin.getConfig().getString("joinSound");
        // valueOf throws IllegalArgumentException unless joinSound exactly names a Sound constant,
        // and it runs whether or not the join sound is enabled.
        Sound soundValue = Sound.valueOf(sound);
        // A volume below 1 or a pitch below 0.5 only logs a warning, and the sound still plays
        // with those values.
        float volume = (float) plugin.getConfig().getDouble("joinSoundVolume");
        float pitch = (float) plugin.getConfig().getDouble("joinSoundPitch");
        if (volume < 1) {
            invalidValues();
        }
        if (pitch < 0.5) {
            invalidValues();
        }

        // The sound plays at each listener's own location, so every online player hears it at the
        // configured volume no matter how far they are from the joiner.
        if (plugin.getConfig().getBoolean("enableJoinSound")) {
            if (!isVanished(p)) {
                if (!EssentialsHook.isVanished(p)) {
                    for (Player player : onlineP) { // Loops through all the online players to play the sound
                        player.playSound(player.getLocation(), soundValue, volume, pitch);
                    }
                }
            }
        }

        // MOTD
        List<String> parsedMessage = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getStringList("motdMessage"));
        // Each line is colour-translated here and once more after the hex step when it is sent.
        ArrayList<String> finishedMessage = new ArrayList<>();
        for (String message : parsedMessage) {
            finishedMessage.add(ChatColor.translateAlternateColorCodes('&', message)); // Colorize everything
        }
        // Centring only applies when motdEnable is also true. With centring on and the MOTD off,
        // nothing is sent, because the else branch is skipped.
        if (plugin.getConfig().getBoolean("enableCenteredMOTD")) {
            if (plugin.getConfig().getBoolean("motdEnable")) {
                for (String x : finishedMessage) {
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&',
                            hex.translateHexColorCodes("#", ":", x)));
                }
            }
        } else if (plugin.getConfig().getBoolean("motdEnable")) {
            for (String x : finishedMessage) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        hex.translateHexColorCodes("#", ":", x)));
            }
        }

        // Title
        String titleMsg = plugin.getConfig().getString("titleMsg");
        assert titleMsg != null;
        titleMsg = ChatColor.translateAlternateColorCodes('&', titleMsg);
        titleMsg = PlaceholderAPI.setPlaceholders(p, titleMsg);
        String parsedTitleMsg = titleMsg.replace("%p%", pu);

        // The config gives seconds and titles take ticks at 20 per second, so fadeIn: 2 becomes 40
        // ticks.
        int fadeIn = plugin.getConfig().getInt("fadeIn") * 20;
        int stay = plugin.getConfig().getInt("stay") * 20;
        int fadeOut = plugin.getConfig().getInt("fadeOut") * 20;

        // BossBar
        String style = plugin.getConfig().getString("BossBarStyle");
        String bossBarMsg = plugin.getConfig().getString("BossBarMessage");
        // Here %p% is replaced before colour translation and placeholders, while the title,
        // subtitle and action bar replace it last.
        bossBarMsg = bossBarMsg.replace("%p%", pu);
        bossBarMsg = PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', bossBarMsg));
        String color = plugin.getConfig().getString("BossBarColor");
        int time = plugin.getConfig().getInt("BossBarTime");
        if (plugin.getConfig().getBoolean("enableBossBarMsg")) {
            // Time, style and colour are passed as raw config values for Bossbar to interpret.
            Bossbar.sendBossbar(p, bossBarMsg, time, style, color);
        }

        if (plugin.getConfig().getBoolean("enableTitleMsg")) {
            // The subtitle is only built and sent inside this branch, so enableSubtitleMsg has no
            // effect while enableTitleMsg is false.
            JSONMessage.create(parsedTitleMsg).color(ChatColor.GREEN).style(ChatColor.ITALIC).title(fadeIn, stay, fadeOut, p);

            // Subtitle
            String subtitleMsg = plugin.getConfig().getString("subtitleMsg");
            assert subtitleMsg != null;
            subtitleMsg = ChatColor.translateAlternateColorCodes('&', subtitleMsg);
            subtitleMsg = PlaceholderAPI.setPlaceholders(p, subtitleMsg);
            String parsedSubtitleMsg = subtitleMsg.replace("%p%", pu);

            if (plugin.getConfig().getBoolean("enableSubtitleMsg")) {
                JSONMessage.create(parsedSubtitleMsg).color(ChatColor.GREEN).style(ChatColor.ITALIC).subtitle(p);
            }
        }

        // Resource Pack
        if (plugin.getConfig().getBoolean("enableResourcePack")) {
            // The client's reply arrives later as a PlayerResourcePackStatusEvent, which
            // onResourcePackStatus handles.
            p.setResourcePack(plugin.getConfig().getString("packURL"));
        }

        // Firework
        if (!isVanished(p)) {
            if (!EssentialsHook.isVanished(p)) {
                if (plugin.getConfig().getBoolean("JoinFirework.enableJoinFireworks")) {
                    // Uses the location captured at the start of the handler.
                    JoinFireworks.sendJoinFirework(pl);
                }
            }
        }

        // Action Bar
        String actionBarMsg = plugin.getConfig().getString("actionBarMsg");
        assert actionBarMsg != null;
        actionBarMsg = ChatColor.translateAlternateColorCodes('&', actionBarMsg);
        actionBarMsg = PlaceholderAPI.setPlaceholders(p, actionBarMsg);
        String parsedActionBarMsg = actionBarMsg.replace("%p%", pu);
        if (plugin.getConfig().getBoolean("enableActionBarMsg")) {
            JSONMessage.create(parsedActionBarMsg).color(ChatColor.GREEN).style(ChatColor.ITALIC).actionbar(p);
        }

        // Join message with PlaceholderAPI support
        String joinMessage = plugin.getConfig().getString("joinMessage");
        assert joinMessage != null;
        String parsedJoinMessage = joinMessage.replace("%p%", pu);
        String convertedJoinMessage = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, parsedJoinMessage));
        // sendCenteredString returns the centred text instead of sending it. Only the centred
        // hover branch uses this value.
        String centeredJoin = CenteredMessages.sendCenteredString(convertedJoinMessage);

        if (plugin.getConfig().getBoolean("enableJoinMessages")) {
            // The default message is cleared before any vanish check, so while join messages are
            // enabled, a vanished player's join shows no message at all.
            event.setJoinMessage(null);

            // With or without hover, the message is broadcast to the whole snapshot.
            if (!plugin.getConfig().getBoolean("enableJoinHoverMsg")) {
                if (!isVanished(p)) {
                    if (!EssentialsHook.isVanished(p)) {
                        // Without hover, each recipient gets the hex-translated text, either
                        // centred through CenteredMessages or sent plainly.
                        if (plugin.getConfig().getBoolean("enableCenteredJoinMsg")) {
                            for (Player player : onlineP) {
                                CenteredMessages.sendCenteredMessage(player, hex.translateHexColorCodes("#", ":", convertedJoinMessage));
                            }
                        } else {
                            if (!isVanished(p)) {
                                if (!EssentialsHook.isVanished(p)) {
                                    for (Player player : onlineP) {
                                        player.sendMessage(hex.translateHexColorCodes("#", ":", convertedJoinMessage));
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (plugin.getConfig().getBoolean("enableCenteredJoinMsg")) {
                    if (!isVanished(p)) {
                        if (!EssentialsHook.isVanished(p)) {
                            if (plugin.getConfig().getBoolean("enableJoinMessages")) {
                                // Clicking the gold line runs parsedWbMsg as a command. Hovering
                                // shows the hover text in the configured colour, followed by a
                                // space. Unlike the plain branches, this text does not pass
                                // through translateHexColorCodes. send delivers it to every player
                                // in the snapshot.
                                JSONMessage.create(centeredJoin).color(ChatColor.GOLD)
                                        .tooltip(JSONMessage.create(parsedHoverMsg).color(joinHoverColorConverted)
                                                .then(" ")).runCommand(parsedWbMsg).send(onlineP);

                            }
                        }
                    }
                } else {
                    if (!isVanished(p)) {
                        if (!EssentialsHook.isVanished(p)) {
                            if (plugin.getConfig().getBoolean("enableJoinMessages")) {
                                // Same tooltip and click command as the centred hover branch, but
                                // built from the uncentred converted text.
                                JSONMessage.create(convertedJoinMessage).color(ChatColor.GOLD)
                                        .tooltip(JSONMessage.create(parsedHoverMsg).color(joinHoverColorConverted)
                                                .then(" ")).runCommand(parsedWbMsg).send(onlineP);

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logs at info level through the server logger, with the plugin prefix. It only warns and does
     * not alter the values.
     */
    private void invalidValues() {
        Bukkit.getLogger().info(CometWelcome.prefix + ChatColor.RED +
                "Please ensure you're setting the proper values for sounds in your config file.");
    }

    /**
     * Mirrors the join handling for quits: a broadcast sound, then a red quit message with an
     * optional hover tooltip. The tooltip's click suggests the configured command rather than
     * running it.
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent event) {

        String pu = event.getPlayer().getName();
        Player p = event.getPlayer();
        String quitHoverMsg = plugin.getConfig().getString("quitHoverMsg");
        String hoverColorCfg = plugin.getConfig().getString("quitHoverColor");
        assert hoverColorCfg != null;
        ChatColor quitHoverColorConverted = ChatColor.getByChar(hoverColorCfg);
        assert quitHoverMsg != null;
        quitHoverMsg = PlaceholderAPI.setPlaceholders(p, quitHoverMsg);
        quitHoverMsg = ChatColor.translateAlternateColorCodes('&', quitHoverMsg);
        String parsedQuitHoverMsg = quitHoverMsg.replace("%p%", pu);
        Player[] onlineP = Bukkit.getOnlinePlayers().toArray(new Player[0]);

        String sound = plugin.getConfig().getString("quitSound");
        // Like the join sound, quitSound must exactly name a Sound constant, because valueOf runs
        // before the enableQuitSound check.
        Sound soundValue = Sound.valueOf(sound);

        float volume = (float) plugin.getConfig().getDouble("quitSoundVolume");
        float pitch = (float) plugin.getConfig().getDouble("quitSoundPitch");

        if (volume < 1) {
            invalidValues();
        }

        if (plugin.getConfig().getBoolean("enableQuitSound")) {
            if (!isVanished(p)) {
                if (!EssentialsHook.isVanished(p)) { // Loops through all the online players to play the sound
                    for (Player player : onlineP) {
                        player.playSound(player.getLocation(), soundValue, volume, pitch);
                    }
                }
            }
        }

        String quitMessage = plugin.getConfig().getString("quitMessage");
        assert quitMessage != null;
        // The order here is %p% first, then placeholders, then colour codes.
        String parsedQuitMessage = quitMessage.replace("%p%", pu);
        String convertedQuitMessage = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, parsedQuitMessage));
        String suggestedCommand = plugin.getConfig().getString("suggestedCommand");
        assert suggestedCommand != null;
        suggestedCommand = PlaceholderAPI.setPlaceholders(p, suggestedCommand);
        // Placeholders first, then %p%, with no colour translation, because the text goes into the
        // chat input on click.
        String parsedSuggestedCommand = suggestedCommand.replace("%p%", pu);


        // The default quit message is cleared only on paths that send the custom one, so a
        // vanished player keeps the default message.
        if (plugin.getConfig().getBoolean("enableQuitMessages")) {

            // Four branches cover centred or plain text, each with or without hover. Every branch
            // sends to the whole snapshot before clearing the default message.
            if (plugin.getConfig().getBoolean("enableCenteredQuitMsg")) {

                if (plugin.getConfig().getBoolean("enableQuitHoverMsg")) {
                    if (!isVanished(p)) {
                        if (!EssentialsHook.isVanished(p)) {
                            // suggestCommand fills the clicker's chat input with the text instead
                            // of running it.
                            JSONMessage.create(CenteredMessages.sendCenteredString(convertedQuitMessage)).color(ChatColor.RED)
                                    .tooltip(JSONMessage.create(parsedQuitHoverMsg).color(quitHoverColorConverted))
                                    .suggestCommand(parsedSuggestedCommand).send(onlineP);
                            event.setQuitMessage(null);
                        }
                    }
                } else if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                    JSONMessage.create(CenteredMessages.sendCenteredString(convertedQuitMessage)).color(ChatColor.RED)
                            .send(onlineP);
                    event.setQuitMessage(null);
                }

            } else {
                if (plugin.getConfig().getBoolean("enableQuitHoverMsg")) {
                    if (!isVanished(p)) {
                        if (!EssentialsHook.isVanished(p)) {
                            JSONMessage.create(convertedQuitMessage).color(ChatColor.RED)
                                    .tooltip(JSONMessage.create(parsedQuitHoverMsg).color(quitHoverColorConverted))
                                    .suggestCommand(parsedSuggestedCommand).send(onlineP);
                            event.setQuitMessage(null);
                        }
                    }
                } else if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                    JSONMessage.create(convertedQuitMessage).color(ChatColor.RED)
                            .send(onlineP);
                    event.setQuitMessage(null);
                }
            }
        }
    }
}
