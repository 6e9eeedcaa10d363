// Stand-in for the PlaceholderAPI plug-in: it only has to be loaded; PlaceholderAPI does the expanding.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
}
