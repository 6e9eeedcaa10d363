/*
 * Spawns one firework whose shape, two colors, fade and power are all drawn at random, through
 * FireworkSpawner.spawn.
 */
package com.vallazo.cometwelcome.Utils.Fireworks;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;

/**
 * Spawns a firework of a random shape and colors.
 */
public class RandomFirework {

    public static void random(Location location) {

        ThreadLocalRandom random = ThreadLocalRandom.current();
        FireworkEffect.Type[] types = FireworkEffect.Type.values();
        FireworkEffect effect = FireworkEffect.builder()
                .with(types[random.nextInt(types.length)])
                .withColor(randomColor(random), randomColor(random))
                .withFade(randomColor(random))
                .build();
        // nextInt(1, 3) excludes its upper bound, so power is 1 or 2.
        FireworkSpawner.spawn(location, effect, random.nextInt(1, 3));
    }

    private static Color randomColor(ThreadLocalRandom random) {

        // Each channel is 0 to 255, the full range fromRGB accepts.
        return Color.fromRGB(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
