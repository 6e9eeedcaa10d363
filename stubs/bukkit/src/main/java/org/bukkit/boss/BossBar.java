// Stand-in for Bukkit's BossBar: shows and hides a boss bar on a player's screen as output lines.
package org.bukkit.boss;

import org.bukkit.entity.Player;

public class BossBar {

    private final String title;
    private final BarColor color;
    private final BarStyle style;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    public void addPlayer(Player player) {
        player.show("bossbar: " + title + " (" + color + ", " + style + ")");
    }

    public void removePlayer(Player player) {
        player.show("bossbar removed: " + title);
    }
}
