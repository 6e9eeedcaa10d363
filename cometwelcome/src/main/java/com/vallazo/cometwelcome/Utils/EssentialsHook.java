package com.vallazo.cometwelcome.Utils;

import com.earth2me.essentials.Essentials;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Asks Essentials, when it is loaded, whether a player is vanished.
 */
public class EssentialsHook {

    /**
     * False when Essentials is not loaded; its classes are only touched when it is.
     */
    public static boolean isVanished(Player player) {

        Plugin essentials = Bukkit.getPluginManager().getPlugin("Essentials");
        return essentials != null && ((Essentials) essentials).getUser(player).isVanished();
    }
}
