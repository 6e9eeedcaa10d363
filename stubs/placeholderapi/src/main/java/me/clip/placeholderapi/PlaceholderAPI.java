// Stand-in for PlaceholderAPI's static API: expands %player_name%; any other text stays as it is.
package me.clip.placeholderapi;

import java.util.List;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }

    public static List<String> setPlaceholders(Player player, List<String> text) {
        return text.stream().map(line -> setPlaceholders(player, line)).toList();
    }
}
