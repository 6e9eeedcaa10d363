// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * getConfig returns YamlConfiguration here; Bukkit's returns FileConfiguration.
 */
public interface Plugin {

    PluginDescriptionFile getDescription();

    File getDataFolder();

    YamlConfiguration getConfig();

    Logger getLogger();

    boolean isEnabled();

    void onLoad();
}
