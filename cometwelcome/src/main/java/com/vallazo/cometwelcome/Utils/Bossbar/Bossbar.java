package com.vallazo.cometwelcome.Utils.Bossbar;

import com.vallazo.cometwelcome.CometWelcome;

import org.bukkit.Bukkit;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Bossbar {

    static Plugin plugin = CometWelcome.getPlugin(CometWelcome.class);

    /**
     * color and style must be exact BarColor and BarStyle constant names, or valueOf throws
     * IllegalArgumentException. time is in seconds: 5 becomes 100 ticks.
     */
    public static void sendBossbar(Player player, String message, int time, String style, String color) {

        // Gets the color from the parameter
        BarColor barColor = BarColor.valueOf(color);

        // Gets the style from the parameter
        BarStyle barStyle = BarStyle.valueOf(style);

        // Creates the bossbar through the parameters and sets the message
        final BossBar bossBar = Bukkit.getServer().createBossBar(message, barColor, barStyle);

        // Adds the player to the bossbar
        bossBar.addPlayer(player);

        // Schedules a timer for the bossbar
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

            @Override
            public void run() {

                // Only this player is removed from the bar.
                bossBar.removePlayer(player);
            }
        }, 20L * time);
    }
}
