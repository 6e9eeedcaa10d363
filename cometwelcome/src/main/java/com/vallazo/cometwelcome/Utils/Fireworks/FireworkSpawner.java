/*
 * Builds one firework effect from a shape, two colors and two fade colors, and spawns fireworks
 * carrying it at a location; spawn is the shared step that RandomFirework also uses for its single
 * random firework.
 */
package com.vallazo.cometwelcome.Utils.Fireworks;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Spawns configured fireworks.
 */
public class FireworkSpawner {

    /**
     * Spawns amount + 1 fireworks at the location, each with one effect of that shape, colors and fades.
     */
    public static void spawnFireworks(Location location, int amount, int power, FireworkEffect.Type type, Color color1, Color color2, Color fade1, Color fade2) {

        FireworkEffect effect = FireworkEffect.builder().with(type).withColor(color1, color2).withFade(fade1, fade2).build();
        // The bound is inclusive, so amount 2 spawns three fireworks and amount 0 still spawns
        // one.
        for (int i = 0; i <= amount; i++) {
            spawn(location, effect, power);
        }
    }

    static void spawn(Location location, FireworkEffect effect, int power) {

        // The location needs a world, or this line throws.
        Firework firework = location.getWorld().spawn(location, Firework.class);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(effect);
        meta.setPower(power);
        firework.setFireworkMeta(meta);
    }
}
