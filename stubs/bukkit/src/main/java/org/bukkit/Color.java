// Stand-in for Bukkit's Color: an RGB color, written as #RRGGBB.
package org.bukkit;

/**
 * Two colors with equal channels are not equal here, unlike Bukkit's Color, which overrides
 * equals.
 */
public final class Color {

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int red, int green, int blue) {
        for (int channel : new int[]{red, green, blue}) {
            if (channel < 0 || channel > 255) {
                throw new IllegalArgumentException("Color channel out of range: " + channel);
            }
        }
        return new Color(red << 16 | green << 8 | blue);
    }

    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
