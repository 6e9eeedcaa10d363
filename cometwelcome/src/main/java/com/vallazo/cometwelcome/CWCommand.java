/*
 * Handles the cw command by sending a player who holds cw.help a centred, colour-coded help page
 * with the plugin version and its commands. The constructor also stores the given plugin instance
 * in the static Events.plugin field, so creating this executor changes which plugin every Events
 * handler reads its config from.
 */
package com.vallazo.cometwelcome;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class CWCommand implements CommandExecutor {
    public CWCommand(CometWelcome instance) {
        Events.plugin = instance;
    }

    /**
     * Returns true on every path, including a command name other than "cw", so Bukkit never prints
     * the command's usage text. The console and players without cw.help each get a single centred
     * refusal line that starts with the plugin prefix.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String commandLabel, String[] args) {
        if (cmd.getName().equalsIgnoreCase("cw")) {
            if (sender instanceof Player) {
                if (sender.hasPermission("cw.help")) {
                    Player p = ((Player) sender).getPlayer();
                    assert p != null;
                    // The blank lines before and after frame the page, and the space-only entries
                    // separate its sections.
                    p.sendMessage(" ");
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&8&m         &8[ &5&lComet&6&lWelcome &8]&8&m         "));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&6&oThe ultimate solution to welcoming players."));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', " "));
                    // The version is appended after translation, so any colour codes inside it are
                    // not converted, and it keeps the colour set just before it.
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&7Version: &d") + Events.plugin.getDescription().getVersion());
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&7Author: &dPluginDev"));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', " "));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&7&nCommands:"));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&d/cwreload &6- &7Reloads the plugin configuration file."));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', " "));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&d/welcome &6- &7Welcomes back the most recently joined player."));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', " "));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&d/cometwelcome &6- &7Opens this help page."));
                    // The closing strikethrough rule matches the header's framing.
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', "&8&m                                      "));
                    CenteredMessages.sendCenteredMessage(p, ChatColor.translateAlternateColorCodes('&', " "));
                    return true;
                } else {
                    sender.sendMessage(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.RED + "You do not have permission to perform that command!"));
                    return true;
                }
            } else {
                sender.sendMessage(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.RED + "You can only execute this command as a player!"));
                return true;
            }
        }
        return true;
    }
}
