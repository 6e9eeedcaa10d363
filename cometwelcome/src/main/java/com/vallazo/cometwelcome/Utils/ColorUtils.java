package com.vallazo.cometwelcome.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Turns hex colors written in config text into Minecraft's §x color codes.
 */
public class ColorUtils {

    /**
     * Each startTag + six hex digits + endTag, such as "#FF8800:", becomes §x§F§F§8§8§0§0; other text
     * is left as it is.
     */
    public String translateHexColorCodes(String startTag, String endTag, String message) {

        Matcher matcher = Pattern.compile(Pattern.quote(startTag) + "([A-Fa-f0-9]{6})" + Pattern.quote(endTag)).matcher(message);
        StringBuilder buffer = new StringBuilder();
        while (matcher.find()) {
            StringBuilder color = new StringBuilder().append(ChatColor.COLOR_CHAR).append('x');
            for (char digit : matcher.group(1).toCharArray()) {
                color.append(ChatColor.COLOR_CHAR).append(digit);
            }
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(color.toString()));
        }
        return matcher.appendTail(buffer).toString();
    }
}
