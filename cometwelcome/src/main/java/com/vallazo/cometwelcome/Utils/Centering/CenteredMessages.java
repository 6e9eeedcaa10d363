package com.vallazo.cometwelcome.Utils.Centering;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Centers chat lines by leading them with spaces, measured in Minecraft's default font.
 */
public class CenteredMessages {

    /**
     * Half the width of the chat box in pixels.
     */
    private static final int CENTER_PX = 154;

    /**
     * A space is 3 pixels wide plus the 1 pixel gap after it.
     */
    private static final int SPACE_PX = 4;

    public static void sendCenteredMessage(Player player, String message) {

        player.sendMessage(sendCenteredString(message));
    }

    /**
     * Returns the message led by as many spaces as put its middle on the middle of the chat box.
     * Color codes take no room; bold text, from §l to §r or a color code, is 1 pixel wider a character.
     */
    public static String sendCenteredString(String message) {

        int messagePx = 0;
        boolean code = false;
        boolean bold = false;
        for (char c : message.toCharArray()) {
            if (c == ChatColor.COLOR_CHAR) {
                code = true;
            } else if (code) {
                code = false;
                char format = Character.toLowerCase(c);
                if (format == 'l') {
                    bold = true;
                } else if (format == 'r' || Character.digit(format, 16) >= 0) {
                    bold = false;
                }
            } else {
                messagePx += charWidth(c) + (bold ? 2 : 1);
            }
        }

        int toCompensate = CENTER_PX - messagePx / 2;
        StringBuilder spaces = new StringBuilder();
        for (int compensated = 0; compensated < toCompensate; compensated += SPACE_PX) {
            spaces.append(' ');
        }
        return spaces + message;
    }

    private static int charWidth(char c) {

        return switch (c) {
            case 'i', '!', ',', '.', ':', ';', '|', '\'' -> 1;
            case 'l', '`' -> 2;
            case 'I', 't', '[', ']', '"', ' ' -> 3;
            case 'f', 'k', '<', '>', '(', ')', '{', '}', '*' -> 4;
            case '@', '~' -> 6;
            default -> 5;
        };
    }
}
