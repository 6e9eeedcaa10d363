// Stand-in for Bukkit's FireworkEffect: a shape with its colors and fade colors.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final Type type;
    private final List<Color> colors;
    private final List<Color> fadeColors;

    private FireworkEffect(Type type, List<Color> colors, List<Color> fadeColors) {
        this.type = type;
        this.colors = colors;
        this.fadeColors = fadeColors;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return type + " colors " + colors + " fades " + fadeColors;
    }

    public static final class Builder {

        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color... colors) {
            this.colors.addAll(List.of(colors));
            return this;
        }

        public Builder withFade(Color... colors) {
            this.fadeColors.addAll(List.of(colors));
            return this;
        }

        public FireworkEffect build() {
            // No check for an empty color list here; Bukkit's FireworkEffect throws
            // IllegalArgumentException when no color was given.
            return new FireworkEffect(type, List.copyOf(colors), List.copyOf(fadeColors));
        }
    }
}
