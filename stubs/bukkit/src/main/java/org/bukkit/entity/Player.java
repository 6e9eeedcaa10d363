// Stand-in for Bukkit's Player: one connection of a named player; what it is sent becomes "[NAME] ..." output lines.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.MetadataValue;

public class Player implements CommandSender {

    private final String name;
    private final boolean playedBefore;
    private final Location location;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    public Player(String name, boolean playedBefore, Location location) {
        this.name = name;
        this.playedBefore = playedBefore;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Player getPlayer() {
        return this;
    }

    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Prints what this player's client is shown, while the player is online.
     */
    public void show(String text) {
        if (Bukkit.getOnlinePlayers().contains(this)) {
            Bukkit.getServer().print("[" + name + "] " + text);
        }
    }

    @Override
    public void sendMessage(String message) {
        show(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission name gives the player's op status here; Bukkit's Player resolves each
        // permission on its own.
        return Bukkit.getServer().isOp(name);
    }

    public void chat(String message) {
        if (message.startsWith("/")) {
            Bukkit.getServer().dispatchCommand(this, message.substring(1));
        } else {
            Bukkit.broadcastMessage("<" + name + "> " + message);
        }
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound: " + sound + " volume " + volume + " pitch " + pitch);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title != null) {
            show("title: " + title + " (" + fadeIn + ", " + stay + ", " + fadeOut + ")");
        }
        if (subtitle != null) {
            show("subtitle: " + subtitle);
        }
    }

    public void setResourcePack(String url) {
        show("resource pack: " + url);
    }

    public void kickPlayer(String reason) {
        show("kicked: " + reason);
        Bukkit.getServer().disconnect(this);
    }

    public List<MetadataValue> getMetadata(String key) {
        return metadata.getOrDefault(key, List.of());
    }

    public void setMetadata(String key, MetadataValue value) {
        // Each call appends, so two values from one plug-in give two entries; Bukkit replaces the
        // value that plug-in set before.
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            show(position == ChatMessageType.ACTION_BAR ? "actionbar: " + BaseComponent.toLegacyText(components)
                    : "json: " + ComponentSerializer.toString(components));
        }
    }
}
