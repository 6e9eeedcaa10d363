// Stand-in for the Essentials plug-in: /vanish toggles the player's vanish state, kept by name across rejoins.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin {

    private final Map<String, User> users = new HashMap<>();

    public User getUser(Player player) {
        // Users live only in memory, keyed by name; Essentials keeps user data on disk per player
        // UUID.
        return users.computeIfAbsent(player.getName(), name -> new User());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can vanish.");
            return true;
        }
        User user = getUser(player);
        user.setVanished(!user.isVanished());
        player.sendMessage("Vanish " + (user.isVanished() ? "enabled" : "disabled") + ".");
        return true;
    }
}
