/*
 * Reloads the plugin's config from disk for the cwreload command and reports the result. Player
 * senders need the cw.reload permission, while console and any other non-player sender reload
 * without a check. The constructor stores the plugin in a static field, so the last ReloadCommand
 * built decides which instance onCommand reloads.
 */
package com.vallazo.cometwelcome;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ReloadCommand implements CommandExecutor {

    /**
     * Static and shared by every ReloadCommand, so the constructor must run before onCommand uses
     * it.
     */
    public static CometWelcome plugin;

    public ReloadCommand(CometWelcome instance) {

        plugin = instance;
    }

    /**
     * Goes to the server console, not to the sender, so a reload by a player also shows up there.
     */
    public void tellConsole(String message) {
        Bukkit.getConsoleSender().sendMessage(message);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String commandLabel, String[] args) {

        // Any other command name falls through to return false, which Bukkit treats as wrong
        // usage.
        if (cmd.getName().equalsIgnoreCase("cwreload")) {

            if (sender instanceof Player) {

                if (sender.hasPermission("cw.reload")) {

                    // If the player has permission, the plugin will be reloaded
                    plugin.reloadConfig();
                    sender.sendMessage(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.GREEN + "CometWelcome has been successfully re-loaded!"));
                    // Echoes the player's success line to the console as well.
                    tellConsole(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.GREEN + "CometWelcome has been successfully re-loaded!"));
                    return true;
                } else if (!sender.hasPermission("cw.reload")) {

                    sender.sendMessage(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.RED + "You do not have permission to perform that command!"));
                    return true;
                }
            } else {

                // This will run if the console executes the command
                plugin.reloadConfig();
                // Non-player senders get their own purple message and no tellConsole copy.
                sender.sendMessage(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.LIGHT_PURPLE + "CometWelcome has been reloaded"));
                return true;
            }
        }
        return false;
    }
}
