/*
 * Handles player join, quit and resource-pack status events by sending configurable chat lines,
 * titles, action bars, boss bars, sounds and fireworks, reading the plugin config afresh on each
 * event. Most texts go through the same steps in varying order: %p% becomes the player's name,
 * PlaceholderAPI fills placeholders, and & codes become colors. A player counts as hidden if a
 * "vanished" metadata value is true or EssentialsHook reports vanish. Hidden players trigger no
 * join or quit sounds, fireworks or broadcast lines, and do not update the shared last-join state.
 * onJoin stores the last visible joiner and their welcome text in static fields, which getLastJoin
 * and getWbMsg read. Enabling the resource pack on join causes the status events handled by
 * onResourcePackStatus.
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

/**
 * The instance setters write static fields that the static getters read, so user and msg act as
 * one shared state for every instance and caller.
 */
public class Events implements Listener {

    /**
     * Last visible player to join, or null before any such join. onJoin sets it through
     * setLastJoin, and being public and static it can also be assigned directly.
     */
    public static Player user;
    /**
     * Welcome text belonging to user: the returning or first-join variant, with placeholders and
     * %p% applied but & color codes left untranslated.
     */
    public static String msg;

    /**
     * Static read of user; returns null until a visible player has joined.
     */
    public static Player getLastJoin() {
        return user;
    }

    /**
     * One instance, reused by every join event for the translateHexColorCodes calls on MOTD lines
     * and non-hover join lines.
     */
    private final ColorUtils hex = new ColorUtils();

    /**
     * Overwrites the shared field, so the last caller wins. onJoin calls it only for visible
     * players, before it reads any config.
     */
    public void setLastJoin(Player newUser) {
        user = newUser;
    }

    /**
     * Null until the first join by a non-vanished player; after that, holds the text for the most
     * recent one.
     */
    public static String getWbMsg() {
        return msg;
    }

    /**
     * onJoin calls this right after setLastJoin for the same visible player, so msg and user stay
     * in step.
     */
    public void setWbMsg(String newMsg) {
        msg = newMsg;
    }

    /**
     * Resolved once, when the class is initialised; each handler then calls getConfig on every
     * event, so it sees the config as it stands at that moment.
     */
    static Plugin plugin = CometWelcome.getPlugin(CometWelcome.class);

    /**
     * Returns true as soon as any "vanished" metadata value reads as true. With no such metadata
     * the loop doesn't run and the player counts as visible. Every caller also checks
     * EssentialsHook.isVanished, so either source alone hides a player.
     */
    private boolean isVanished(Player player) {
        for (MetadataValue meta : player.getMetadata("vanished")) {
            if (meta.asBoolean()) return true;
        }
        return false;
    }

    /**
     * All six message keys are fetched, colored and given the player's name before
     * enableResourcePack is checked. Each key must therefore be set in the config, even while the
     * feature is off.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onResourcePackStatus(PlayerResourcePackStatusEvent event) {
        Player p = event.getPlayer();
        //kick msg
        String kickMessage = plugin.getConfig().getString("kickMessage");
        kickMessage = ChatColor.translateAlternateColorCodes('&', kickMessage);
        kickMessage = kickMessage.replace("%p%", p.getName());
        //declined msg
        String declinedMessage = plugin.getConfig().getString("declinedMessage");
        declinedMessage = ChatColor.translateAlternateColorCodes('&', declinedMessage);
        declinedMessage = declinedMessage.replace("%p%", p.getName());
        //downloading msg
        String downloadingMessage = plugin.getConfig().getString("downloadingMessage");
        downloadingMessage = ChatColor.translateAlternateColorCodes('&', downloadingMessage);
        downloadingMessage = downloadingMessage.replace("%p%", p.getName());
        //fail kick msg
        String failKickMessage = plugin.getConfig().getString("failKickMessage");
        failKickMessage = ChatColor.translateAlternateColorCodes('&', failKickMessage);
        failKickMessage = failKickMessage.replace("%p%", p.getName());
        //fail download msg
        String failedDL = plugin.getConfig().getString("failedDL");
        failedDL = ChatColor.translateAlternateColorCodes('&', failedDL);
        failedDL = failedDL.replace("%p%", p.getName());
        //pack loaded msg
        String packLoaded = plugin.getConfig().getString("packLoaded");
        packLoaded = ChatColor.translateAlternateColorCodes('&', packLoaded);
        packLoaded = packLoaded.replace("%p%", p.getName());
        // Nothing is sent unless packs are enabled; statuses other than the four listed fall
        // through with no message.
        if (plugin.getConfig().getBoolean("enableResourcePack")) {
            switch (event.getStatus()) {
                case DECLINED -> {
                    // kickOnDecline only decides whether the kick happens; the declined message is
                    // sent either way, after any kick.
                    if (plugin.getConfig().getBoolean("kickOnDecline")) {
                        p.kickPlayer(kickMessage);
                    }
                    p.sendMessage(declinedMessage);
                }
                case ACCEPTED -> p.sendMessage(downloadingMessage);
                case FAILED_DOWNLOAD -> {
                    // Mirrors the decline case, using kickOnFail and the fail messages.
                    if (plugin.getConfig().getBoolean("kickOnFail")) {
                        p.kickPlayer(failKickMessage);
                    }
                    p.sendMessage(failedDL);
                }
                case SUCCESSFULLY_LOADED -> p.sendMessage(packLoaded);
            }
        }
    }

    /**
     * Runs at HIGHEST priority, so its setJoinMessage(null) comes after listeners of lower
     * priority. The steps run in a fixed order: update notice, last-join record, welcome text,
     * sound, MOTD, boss bar, title, resource pack, firework, action bar and finally the broadcast
     * join line. A step that throws skips every step after it.
     */
    @SuppressWarnings({"ConstantConditions", "deprecation"})
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {

        Player p = event.getPlayer();
        String pu = event.getPlayer().getName();
        // Taken once at the start; the firework later launches at this spot.
        Location pl = p.getLocation();
        //player array for online players
        Player[] onlineP = Bukkit.getOnlinePlayers().toArray(new Player[0]);
        //update message
        if (p.hasPermission("cw.updates")) {
            // On every join by a player with cw.updates, the plugin's onLoad runs before the
            // update message is sent.
            plugin.onLoad();
            CometWelcome.sendUpdateMessage(p);
        }
        //last join
        if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
            // For hidden players the previous value stays in place, so getLastJoin keeps pointing
            // at the last visible joiner.
            setLastJoin(p);
        }
        //hover message
        String hoverMsg = plugin.getConfig().getString("joinHoverMsg");
        //first join hover msg
        String firstHoverMsg = plugin.getConfig().getString("firstJoinHoverMsg");
        //hover color for join
        String hoverColorCfg = plugin.getConfig().getString("joinHoverColor");
        assert hoverColorCfg != null;
        // getByChar uses the first character of the config value; for example "6" gives GOLD. An
        // unknown character gives null, and that null is passed on as the tooltip color.
        ChatColor joinHoverColorConverted = ChatColor.getByChar(hoverColorCfg);
        //first join message
        String firstJoinMsg = plugin.getConfig().getString("firstJoinMsg");
        //placeholders
        assert firstJoinMsg != null;
        // Placeholders are applied before %p%, so a %p% that appears in a placeholder's output is
        // also replaced by the name. No & translation happens for these welcome texts.
        firstJoinMsg = PlaceholderAPI.setPlaceholders(p, firstJoinMsg);
        String parsedFirstJoinMsg = firstJoinMsg.replace("%p%", pu);

        String wbMsg = plugin.getConfig().getString("wbMsg");
        assert wbMsg != null;
        wbMsg = PlaceholderAPI.setPlaceholders(p, wbMsg);
        String parsedWbMsg = wbMsg.replace("%p%", pu);

        // The stored welcome text follows the last visible joiner, like getLastJoin, and matches
        // the first-join or returning variant.
        if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
            // hasPlayedBefore picks the variant: a player with no earlier data on the server gets
            // the first-join text.
            if (p.hasPlayedBefore()) {
                setWbMsg(parsedWbMsg);
            } else {
                setWbMsg(parsedFirstJoinMsg);
            }
        }

        //colorize and placeholders
        assert hoverMsg != null;
        // Hover texts get placeholders first and & codes second, so & codes returned by
        // placeholders are colored as well. The title, subtitle and action bar use the reverse
        // order, which leaves such codes literal.
        hoverMsg = PlaceholderAPI.setPlaceholders(p, hoverMsg);
        hoverMsg = ChatColor.translateAlternateColorCodes('&', hoverMsg);
        firstHoverMsg = PlaceholderAPI.setPlaceholders(p, firstHoverMsg);
        firstHoverMsg = ChatColor.translateAlternateColorCodes('&', firstHoverMsg);
        String parsedHoverMsg = hoverMsg.replace("%p%", pu);
        assert firstHoverMsg != null;
        String parsedFirstHoverMsg = firstHoverMsg.replace("%p%", pu);
        //join msg sound
        String sound = plugin.getConfig().getString("joinSound");
        // The config value must exactly match a Sound constant name. A wrong or missing name
        // throws here, which ends onJoin before the MOTD, title and join line are sent.
        Sound soundValue = Sound.valueOf(sound);
        float volume = (float) plugin.getConfig().getDouble("joinSoundVolume");
        float pitch = (float) plugin.getConfig().getDouble("joinSoundPitch");
        //invalid value check
        if (volume < 1.0) {
            invalidValues();
        }
        if (pitch < 0.5) {
            invalidValues();
        }
        //play sound
        if (plugin.getConfig().getBoolean("enableJoinSound")) {
            if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                for (Player player : onlineP) {
                    // Each online player hears the sound at their own location, so distance from
                    // the joiner doesn't quiet it.
                    player.playSound(player.getLocation(), soundValue, volume, pitch);
                }
            }
        }
        //list for message of the day
        List<String> parsedMessage = PlaceholderAPI.setPlaceholders(p, plugin.getConfig().getStringList("motdMessage"));
        //list for message of the day
        ArrayList<String> finishedMessage = new ArrayList<>();
        //loop through array to add messages
        for (String message : parsedMessage) {
            // Only & codes are translated here. Each send loop below then applies the hex step and
            // translates & codes once more.
            finishedMessage.add(ChatColor.translateAlternateColorCodes('&', message));
        }
        //send messages (with centered check)
        if (plugin.getConfig().getBoolean("enableCenteredMOTD")) {
            if (plugin.getConfig().getBoolean("motdEnable")) {
                for (String x : finishedMessage) {
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', hex.translateHexColorCodes("#", ":", x)));
                }
            }
        } else if (plugin.getConfig().getBoolean("motdEnable")) {
            for (String x : finishedMessage) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', hex.translateHexColorCodes("#", ":", x)));
            }
        }
        //title message
        String titleMsg = plugin.getConfig().getString("titleMsg");
        //colorize + placeholders
        assert titleMsg != null;
        titleMsg = ChatColor.translateAlternateColorCodes('&', titleMsg);
        titleMsg = PlaceholderAPI.setPlaceholders(p, titleMsg);
        String parsedTitleMsg = titleMsg.replace("%p%", pu);
        //times
        int fadein = plugin.getConfig().getInt("fadeIn") * 20;
        int stay = plugin.getConfig().getInt("stay") * 20;
        int fadeout = plugin.getConfig().getInt("fadeOut") * 20;
        //bossbar style

        String style = plugin.getConfig().getString("BossBarStyle");
        //bossmsg + time + color + placeholder

        String bossBarMsg = plugin.getConfig().getString("BossBarMessage");
        //noinspection ConstantConditions
        bossBarMsg = bossBarMsg.replace("%p%", pu);
        //noinspection deprecation,ConstantConditions
        bossBarMsg = PlaceholderAPI.setPlaceholders(p, ChatColor.translateAlternateColorCodes('&', bossBarMsg));

        // Style, color and BossBarTime are handed to Bossbar.sendBossbar as raw config values,
        // with no conversion here. The boss bar text, unlike most others, has %p% replaced before
        // placeholders are filled.
        String color = plugin.getConfig().getString("BossBarColor");

        int time = plugin.getConfig().getInt("BossBarTime");
        //send bossbar message
        if (plugin.getConfig().getBoolean("enableBossBarMsg")) {
            // The boss bar, MOTD, title and action bar go only to the joining player, whether
            // vanished or not.
            Bossbar.sendBossbar(p, bossBarMsg, time, style, color);
        }
        //send title message
        if (plugin.getConfig().getBoolean("enableTitleMsg")) {
            // The subtitle block is nested in here, so enableSubtitleMsg has an effect only while
            // enableTitleMsg is also on.
            JSONMessage.create(parsedTitleMsg)
                    .color(ChatColor.GREEN)
                    .style(ChatColor.ITALIC)
                    .title(fadein, stay, fadeout, p);
            //subtitlemsg
            String subtitleMsg = plugin.getConfig().getString("subtitleMsg");
            //colorize + placeholders
            assert subtitleMsg != null;
            subtitleMsg = ChatColor.translateAlternateColorCodes('&', subtitleMsg);
            subtitleMsg = PlaceholderAPI.setPlaceholders(p, subtitleMsg);
            String parsedSubtitleMsg = subtitleMsg.replace("%p%", pu);
            //send and enable subtitle msg
            if (plugin.getConfig().getBoolean("enableSubtitleMsg")) {
                JSONMessage.create(parsedSubtitleMsg)
                        .color(ChatColor.GREEN)
                        .style(ChatColor.ITALIC)
                        .subtitle(p);
            }
        }
        //set resourcepack
        if (plugin.getConfig().getBoolean("enableResourcePack")) {
            // The client's replies arrive later as PlayerResourcePackStatusEvent and are handled
            // by onResourcePackStatus.
            p.setResourcePack(plugin.getConfig().getString("packURL"));
        }

        //send firework
        if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
            // The setting is read from the JoinFirework section, and the firework launches at the
            // location captured at the start of onJoin.
            if (plugin.getConfig().getBoolean("JoinFirework.enableJoinFireworks")) {
                //send firework
                JoinFireworks.sendJoinFirework(pl);
            }
        }
        //send actionbar message
        String actionBarMsg = plugin.getConfig().getString("actionBarMsg");
        assert actionBarMsg != null;
        actionBarMsg = ChatColor.translateAlternateColorCodes('&', actionBarMsg);
        actionBarMsg = PlaceholderAPI.setPlaceholders(p, actionBarMsg);
        String parsedActionBarMsg = actionBarMsg.replace("%p%", pu);
        // The action bar text is built whether or not it is enabled, so the actionBarMsg key must
        // be set either way.
        if (plugin.getConfig().getBoolean("enableActionBarMsg")) {
            JSONMessage.create(parsedActionBarMsg)
                    .color(ChatColor.GREEN)
                    .style(ChatColor.ITALIC)
                    .actionbar(p);
        }
        //join message
        String joinMessage = plugin.getConfig().getString("joinMessage");
        assert joinMessage != null;
        //first join message
        String firstJoinMessage = plugin.getConfig().getString("firstJoinMessage");
        assert firstJoinMessage != null;
        String parsedJoinMessage = joinMessage.replace("%p%", pu);
        String parsedFirstJoinMessage = firstJoinMessage.replace("%p%", pu);
        String convertedJoinMessage = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, parsedJoinMessage));
        String convertedFirstJoinMessage = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, parsedFirstJoinMessage));
        // Centered copies of both variants are built up front, but only the hover branch sends
        // them; the non-hover centered branch centers each line as it sends it.
        String centeredJoin = CenteredMessages.sendCenteredString(convertedJoinMessage);
        String centeredFirstJoin = CenteredMessages.sendCenteredString(convertedFirstJoinMessage);

        if (plugin.getConfig().getBoolean("enableJoinMessages")) {
            // The vanilla join line is cleared whenever join messages are enabled, before any
            // vanish check, so a vanished player's join shows no line at all.
            event.setJoinMessage(null);
            /*
             Join Message Checks
            */
            //check for hover message
            if (!plugin.getConfig().getBoolean("enableJoinHoverMsg")) {
                //vanish checks
                if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                    //check for centered
                    if (plugin.getConfig().getBoolean("enableCenteredJoinMsg")) { //different join messages for centered
                        for (Player player : onlineP) {
                            // The variant depends on the joiner's history, not on the recipient's;
                            // every online player gets the same text.
                            if (p.hasPlayedBefore()) {
                                CenteredMessages.sendCenteredMessage(player, hex.translateHexColorCodes("#", ":", convertedJoinMessage));
                            } else {
                                CenteredMessages.sendCenteredMessage(player, hex.translateHexColorCodes("#", ":", convertedFirstJoinMessage));
                            }
                        }
                        //if not centered
                    } else if (!isVanished(p) && !EssentialsHook.isVanished(p)) { //different join messages for non-centered
                        for (Player player : onlineP) {
                            if (p.hasPlayedBefore()) {
                                player.sendMessage(hex.translateHexColorCodes("#", ":", convertedJoinMessage));
                            } else {
                                player.sendMessage(hex.translateHexColorCodes("#", ":", convertedFirstJoinMessage));
                            }
                        }
                    }
                }
            } else { //if hover message is enabled, check for centered
                //check for hover and centered
                if (plugin.getConfig().getBoolean("enableCenteredJoinMsg")) {
                    //vanish checks
                    if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                        if (plugin.getConfig().getBoolean("enableJoinMessages")) {
                            // Clicking the line runs the matching welcome text, the same string
                            // stored through setWbMsg, with placeholders and %p% applied but no &
                            // translation. These hover lines skip the hex step used by the
                            // non-hover ones.
                            if (p.hasPlayedBefore()) {
                                //main join msg
                                //noinspection ConstantConditions
                                JSONMessage.create(centeredJoin)
                                        .color(ChatColor.GOLD)
                                        .tooltip(JSONMessage.create(parsedHoverMsg)
                                                .color(joinHoverColorConverted).then(" "))
                                        .runCommand(parsedWbMsg)
                                        .send(onlineP);
                            } else { //first join msg
                                //noinspection ConstantConditions
                                JSONMessage.create(centeredFirstJoin)
                                        .color(ChatColor.GOLD)
                                        .tooltip(JSONMessage.create(parsedFirstHoverMsg)
                                                .color(joinHoverColorConverted).then(" "))
                                        .runCommand(parsedFirstJoinMsg)
                                        .send(onlineP);
                            }
                        }
                    }
                } else {
                    //check for vanish + hover + not centered
                    if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                        if (plugin.getConfig().getBoolean("enableJoinMessages")) {
                            // Same as the centered hover case, but with the unpadded text.
                            if (p.hasPlayedBefore()) {
                                //main msg
                                //noinspection ConstantConditions
                                JSONMessage.create(convertedJoinMessage)
                                        .color(ChatColor.GOLD)
                                        .tooltip(JSONMessage.create(parsedHoverMsg)
                                                .color(joinHoverColorConverted).then(" "))
                                        .runCommand(parsedWbMsg)
                                        .send(onlineP);
                            } else { //first join msg
                                //noinspection ConstantConditions
                                JSONMessage.create(convertedFirstJoinMessage)
                                        .color(ChatColor.GOLD)
                                        .tooltip(JSONMessage.create(parsedFirstHoverMsg)
                                                .color(joinHoverColorConverted).then(" "))
                                        .runCommand(parsedFirstJoinMsg)
                                        .send(onlineP);
                            }
                        }
                    }
                }
            }
        }
    }

    //Invalid value
    private void invalidValues() {
        // Writes to the server log with the plugin prefix. The caller keeps using the configured
        // value after the warning.
        Bukkit.getLogger().info(CometWelcome.prefix + ChatColor.RED + "Please ensure you're setting the proper values for sounds in your config file.");
    }

    /**
     * Runs at the default priority. Text and sound handling mirror onJoin, and the four message
     * branches below each send only for a visible player.
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        String pu = event.getPlayer().getName();
        Player p = event.getPlayer();
        //hover message
        String quitHoverMsg = plugin.getConfig().getString("quitHoverMsg");
        //hover color
        String hoverColorCfg = plugin.getConfig().getString("quitHoverColor");
        assert hoverColorCfg != null;
        // The same first-character color lookup as the join hover color, with null for an unknown
        // character.
        ChatColor quitHoverColorConverted = ChatColor.getByChar(hoverColorCfg);
        //hover message colorize + placeholderapi
        assert quitHoverMsg != null;
        quitHoverMsg = PlaceholderAPI.setPlaceholders(p, quitHoverMsg);
        quitHoverMsg = ChatColor.translateAlternateColorCodes('&', quitHoverMsg);
        String parsedQuitHoverMsg = quitHoverMsg.replace("%p%", pu);
        //player array for online players
        Player[] onlineP = Bukkit.getOnlinePlayers().toArray(new Player[0]);
        //quit sound
        String sound = plugin.getConfig().getString("quitSound");
        // As with the join sound, an unmatched name throws here, before any quit message is sent.
        Sound soundValue = Sound.valueOf(sound);
        float volume = (float) plugin.getConfig().getDouble("quitSoundVolume");
        float pitch = (float) plugin.getConfig().getDouble("quitSoundPitch");
        //invalid value check
        if (volume < 1.0) {
            invalidValues();
        }
        //play quit sound
        if (plugin.getConfig().getBoolean("enableQuitSound")) {
            if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                for (Player player : onlineP) {
                    player.playSound(player.getLocation(), soundValue, volume, pitch);
                }
            }
        }
        //quit message
        String quitMessage = plugin.getConfig().getString("quitMessage");
        assert quitMessage != null;
        String parsedQuitMessage = quitMessage.replace("%p%", pu);
        // Here %p% is replaced before placeholders are filled, so a %p% inside placeholder output
        // stays as it is, the reverse of the hover text above.
        String convertedQuitMessage = ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(p, parsedQuitMessage));
        //suggested command
        String suggestedCommand = plugin.getConfig().getString("suggestedCommand");
        assert suggestedCommand != null;
        suggestedCommand = PlaceholderAPI.setPlaceholders(p, suggestedCommand);
        // suggestCommand places this text in the clicker's chat box instead of running it; it gets
        // no & translation.
        String parsedSuggestedCommand = suggestedCommand.replace("%p%", pu);
        //register quit message
        if (plugin.getConfig().getBoolean("enableQuitMessages")) {
            //check for centered
            if (plugin.getConfig().getBoolean("enableCenteredQuitMsg")) {
                //check for quit hover message
                if (plugin.getConfig().getBoolean("enableQuitHoverMsg")) {
                    //vanish check
                    if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                        //send quit message
                        //noinspection ConstantConditions
                        JSONMessage.create(CenteredMessages.sendCenteredString(convertedQuitMessage))
                                .color(ChatColor.RED)
                                .tooltip(JSONMessage.create(parsedQuitHoverMsg)
                                        .color(quitHoverColorConverted))
                                .suggestCommand(parsedSuggestedCommand)
                                .send(onlineP);
                        // The vanilla quit message is cleared only when a custom message was sent,
                        // so a vanished player keeps the default quit message.
                        event.setQuitMessage(null);
                    }
                } else if (!isVanished(p) && !EssentialsHook.isVanished(p)) { //centered without hover message
                    //noinspection ConstantConditions
                    JSONMessage.create(CenteredMessages.sendCenteredString(convertedQuitMessage))
                            .color(ChatColor.RED)
                            .send(onlineP);
                    event.setQuitMessage(null);
                }
            } else {//check for non centered + hover
                //check if hover is enabled
                if (plugin.getConfig().getBoolean("enableQuitHoverMsg")) {
                    //vanish checks
                    if (!isVanished(p) && !EssentialsHook.isVanished(p)) {
                        //noinspection ConstantConditions
                        JSONMessage.create(convertedQuitMessage)
                                .color(ChatColor.RED)
                                .tooltip(JSONMessage.create(parsedQuitHoverMsg)
                                        .color(quitHoverColorConverted))
                                .suggestCommand(parsedSuggestedCommand)
                                .send(onlineP);
                        event.setQuitMessage(null);
                    }
                } else if (!isVanished(p) && !EssentialsHook.isVanished(p)) { //send non centered message
                    //noinspection ConstantConditions
                    JSONMessage.create(convertedQuitMessage)
                            .color(ChatColor.RED)
                            .send(onlineP);
                    event.setQuitMessage(null);
                }
            }
        }
    }
}
