/*
 * Spawns join fireworks at a location, either a random one through RandomFirework or one built
 * from the JoinFirework config section. In the configured path it reads two colours and two fade
 * colours as RGB triples, plus a count, a power and a shape name, and hands them all to
 * FireworkSpawner.spawnFireworks. The count passed on is the configured spawnAmount minus one, so
 * a config value of 3 arrives as 2. The config is read again on every call, so a reload affects
 * the next firework.
 */
package com.vallazo.cometwelcome.Utils.Fireworks;

import com.vallazo.cometwelcome.CometWelcome;

import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class JoinFireworks {

    /**
     * Looked up once, when the class is first used, and shared by every call.
     */
    static Plugin plugin = CometWelcome.getPlugin(CometWelcome.class);

    public static void sendJoinFirework(Location location) {

        // The same boolean is tested again in the else branch, so a true value always takes the
        // random path.
        if (plugin.getConfig().getBoolean("JoinFirework.enableRandomFirework")) {

            // spawns a random firework at the location
            RandomFirework.random(location);
        } else {

            // if random firework isn't enabled, it will spawn a configurable firework at the location
            if (!plugin.getConfig().getBoolean("JoinFirework.enableRandomFirework")) {

                // gets firework colors as integers
                int red1 = plugin.getConfig().getInt("JoinFirework.Color1.redAmount");
                // getInt gives 0 for a missing key, so an absent channel reads as zero instead of
                // failing.
                int green1 = plugin.getConfig().getInt("JoinFirework.Color1.greenAmount");
                int blue1 = plugin.getConfig().getInt("JoinFirework.Color1.blueAmount");

                int red2 = plugin.getConfig().getInt("JoinFirework.Color2.redAmount");
                int green2 = plugin.getConfig().getInt("JoinFirework.Color2.greenAmount");
                int blue2 = plugin.getConfig().getInt("JoinFirework.Color2.blueAmount");

                // Fade colours use the same three keys under Fade1 and Fade2.
                int fadeRed1 = plugin.getConfig().getInt("JoinFirework.Fade1.redAmount");
                int fadeGreen1 = plugin.getConfig().getInt("JoinFirework.Fade1.greenAmount");
                int fadeBlue1 = plugin.getConfig().getInt("JoinFirework.Fade1.blueAmount");

                int fadeRed2 = plugin.getConfig().getInt("JoinFirework.Fade2.redAmount");
                int fadeGreen2 = plugin.getConfig().getInt("JoinFirework.Fade2.greenAmount");
                int fadeBlue2 = plugin.getConfig().getInt("JoinFirework.Fade2.blueAmount");

                // the configured amount of fireworks, minus one
                int spawnAmount = plugin.getConfig().getInt("JoinFirework.spawnAmount") - 1;

                // the power of the firework
                int power = plugin.getConfig().getInt("JoinFirework.power");

                // initializes shape variable
                FireworkEffect.Type shape = null;

                // gets firework shape from config and sets it
                switch (Objects.requireNonNull(plugin.getConfig().getString("JoinFirework.shape"))) {

                    // The match is exact and case-sensitive, and LARGE_BALL maps to the enum
                    // constant BALL_LARGE. Any other string leaves shape null, and that null is
                    // passed on to FireworkSpawner.
                    case "BALL" -> shape = FireworkEffect.Type.BALL;
                    case "LARGE_BALL" -> shape = FireworkEffect.Type.BALL_LARGE;
                    case "STAR" -> shape = FireworkEffect.Type.STAR;
                    case "BURST" -> shape = FireworkEffect.Type.BURST;
                    case "CREEPER" -> shape = FireworkEffect.Type.CREEPER;
                }

                // creates colors and sets them to the firework
                Color color1 = Color.fromRGB(red1, green1, blue1);
                // Color.fromRGB rejects any component outside 0 to 255, so one out-of-range config
                // number throws here before anything spawns.
                Color color2 = Color.fromRGB(red2, green2, blue2);
                Color fadeColor1 = Color.fromRGB(fadeRed1, fadeGreen1, fadeBlue1);
                Color fadeColor2 = Color.fromRGB(fadeRed2, fadeGreen2, fadeBlue2);

                // spawns fireworks
                FireworkSpawner.spawnFireworks(location, spawnAmount, power, shape, color1, color2, fadeColor1, fadeColor2);
            }
        }
    }
}
