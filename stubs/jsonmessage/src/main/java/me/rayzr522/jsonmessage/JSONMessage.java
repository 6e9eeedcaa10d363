// Stand-in for the JSONMessage library: a chat message of parts, each a bungeecord-chat component with
// its color, style, tooltip and click action, sent as chat, title, subtitle or action bar.
package me.rayzr522.jsonmessage;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

/**
 * Color, style, tooltip and click calls change only the part most recently added by create or
 * then; style ignores values other than bold, italic, underline, strikethrough and magic. Titles
 * and subtitles go out as legacy text, dropping tooltips and clicks; a subtitle sends a null title
 * with -1 timings.
 */
public class JSONMessage {

    private final List<TextComponent> parts = new ArrayList<>();

    private JSONMessage(String text) {
        then(text);
    }

    public static JSONMessage create(String text) {
        return new JSONMessage(text);
    }

    public JSONMessage then(String text) {
        parts.add(new TextComponent(text));
        return this;
    }

    private TextComponent last() {
        return parts.get(parts.size() - 1);
    }

    public JSONMessage color(ChatColor color) {
        last().setColor(net.md_5.bungee.api.ChatColor.getByChar(color.getChar()));
        return this;
    }

    public JSONMessage style(ChatColor style) {
        switch (style) {
            case BOLD -> last().setBold(true);
            case ITALIC -> last().setItalic(true);
            case UNDERLINE -> last().setUnderlined(true);
            case STRIKETHROUGH -> last().setStrikethrough(true);
            case MAGIC -> last().setObfuscated(true);
        }
        return this;
    }

    public JSONMessage tooltip(JSONMessage tooltip) {
        last().setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(tooltip.toComponents())));
        return this;
    }

    public JSONMessage runCommand(String command) {
        last().setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return this;
    }

    public JSONMessage suggestCommand(String command) {
        last().setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command));
        return this;
    }

    private BaseComponent[] toComponents() {
        return parts.toArray(new BaseComponent[0]);
    }

    public void send(Player... players) {
        for (Player player : players) {
            player.spigot().sendMessage(ChatMessageType.CHAT, toComponents());
        }
    }

    public void title(int fadeIn, int stay, int fadeOut, Player... players) {
        for (Player player : players) {
            player.sendTitle(BaseComponent.toLegacyText(toComponents()), null, fadeIn, stay, fadeOut);
        }
    }

    public void subtitle(Player... players) {
        for (Player player : players) {
            player.sendTitle(null, BaseComponent.toLegacyText(toComponents()), -1, -1, -1);
        }
    }

    public void actionbar(Player... players) {
        for (Player player : players) {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, toComponents());
        }
    }
}
