// Stand-in for Bukkit's World: it can spawn fireworks, the only entity the plug-in spawns.
package org.bukkit;

import org.bukkit.entity.Firework;

public class World {

    public <T> T spawn(Location location, Class<T> clazz) {
        if (clazz != Firework.class) {
            throw new UnsupportedOperationException("The stand-in server spawns fireworks only");
        }
        return clazz.cast(new Firework(location));
    }
}
