/*
 * Handles the wb command, which welcomes the player who most recently joined, using the message
 * and player that Events keeps. A player sender sends the welcome text as their own chat. Other
 * senders broadcast it, prefixed by a configurable console name.
 */
package com.vallazo.cometwelcome;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;
import com.vallazo.cometwelcome.Utils.ColorUtils;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class WBCommand implements CommandExecutor {

    public WBCommand(CometWelcome instance) {

        // Events.plugin is static, so this also sets the plugin that Events uses. It has to run
        // before onCommand reads consoleName through it.
        Events.plugin = instance;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, Command cmd, @NotNull String commandLabel, String[] args) {

        Player lastJoin = Events.getLastJoin().getPlayer();
        String lastJoinName = Events.getLastJoin().getPlayer().getName();
        String wbMsg = Events.getWbMsg();
        // Only the broadcast path uses this copy. For example, "Welcome %p%!" with last joiner
        // Alex becomes "Welcome Alex!".
        String parsedWbMsg = wbMsg.replace("%p%", lastJoinName);
        String consoleName = Events.plugin.getConfig().getString("consoleName");
        assert consoleName != null;
        // Hex colour codes are translated with the "#" and ":" tags passed to ColorUtils first.
        // PlaceholderAPI then fills placeholders for the last joiner, and the next line translates
        // & codes.
        consoleName = PlaceholderAPI.setPlaceholders(lastJoin, new ColorUtils().translateHexColorCodes("#", ":", consoleName));
        consoleName = ChatColor.translateAlternateColorCodes('&', consoleName);
        String parsedConsoleName = consoleName.replace("%p%", lastJoinName);

        if (cmd.getName().equalsIgnoreCase("wb")) {

            if (sender instanceof Player) {

                Player player = ((Player) sender).getPlayer();
                assert player != null;
                // A player sends wbMsg as their own chat; the join event already put the joiner's
                // name in place of %p%.
                player.chat(wbMsg);
            } else {

                // Console name and message are joined with one space and centered as a single
                // line.
                Bukkit.broadcastMessage(CenteredMessages.sendCenteredString(parsedConsoleName + " " + parsedWbMsg));
            }

            return true;
        }



        // Returned for any command other than wb, which Bukkit reports as wrong usage.
        return false;
    }
}
