package com.vallazo.cometwelcome;

import com.vallazo.cometwelcome.Utils.Centering.CenteredMessages;
import com.vallazo.cometwelcome.Utils.UpdateChecker;

import java.util.Objects;
import java.util.function.Consumer;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. Commands, listeners, metrics and the update check are set up only when
 * PlaceholderAPI is present.
 */
public class CometWelcome extends JavaPlugin implements Listener {

    /**
     * Shared chat prefix. Text appended after it stays gold unless it adds its own color code.
     */
    public static String prefix = ChatColor.DARK_GRAY + "[" + ChatColor.DARK_PURPLE + ChatColor.BOLD + "Comet" + ChatColor.GOLD + ChatColor.BOLD + "Welcome" + ChatColor.DARK_GRAY + "] " + ChatColor.GOLD;

    @Override
    public void onLoad() {

        // Checks if the config version matches the plugin version
        if (Objects.equals(getConfig().getString("config-version"), getDescription().getVersion())) {

            Bukkit.getLogger().info(CometWelcome.prefix + ChatColor.GREEN + "Your config.yml is up-to-date!" + ChatColor.RESET);
        }

        // If the config is out of date, notify the players
        if (!(Objects.requireNonNull(getConfig().getString("config-version")).equals(this.getDescription().getVersion()))) {

            // Reaches every online player. A missing config-version key throws
            // NullPointerException in the check above, before this line runs.
            Bukkit.broadcastMessage(CenteredMessages.sendCenteredString(CometWelcome.prefix + ChatColor.DARK_RED + "YOUR CONFIG.YML IS OUT OF DATE OR BROKEN! PLEASE RETRIEVE THE LATEST FROM " + ChatColor.UNDERLINE + "http://downloads.example/latest" + ChatColor.RESET + ChatColor.DARK_RED + " AND RESTART YOUR SERVER!"));
        }
    }
    public static void sendUpdateMessage(Player player) {

        getPlugin(CometWelcome.class).checkForUpdates(player::sendMessage);
    }

    /**
     * Asks SpigotMC for the latest version and tells the receiver whether this one is it.
     */
    private void checkForUpdates(Consumer<String> receiver) {

        // Initializes UpdateChecker (resource id placeholder)
        new UpdateChecker(this, 0).getVersion(version -> {

            // Checks if the plugin needs to be updated or not
            if (this.getDescription().getVersion().equalsIgnoreCase(version)) {

                // Any version string that differs from this plugin's is reported as a new
                // update, even an older one.
                receiver.accept(prefix + "You are running the latest version: " + ChatColor.YELLOW + ChatColor.UNDERLINE + this.getDescription().getVersion());
            } else {

                receiver.accept(prefix + "There is a new update available: " + ChatColor.YELLOW + ChatColor.UNDERLINE + version);
            }

        });
    }

    @Override
    public void onEnable() {

        // Loads Plugin
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {

            // Everything in this branch needs PlaceholderAPI, because WBCommand resolves
            // placeholders through it.
            Bukkit.getLogger().info(CometWelcome.prefix + ChatColor.GREEN + "CometWelcome has loaded!");

            // Initializes bStats (plugin id placeholder)
            new Metrics(this, 0);

            checkForUpdates(getLogger()::info);

            // Retrieves config.yml
            getConfig().options().copyDefaults();
            // Writes the bundled config.yml only when no file exists yet; an existing file is left
            // as is.
            saveDefaultConfig();

            // Sets executors for commands
            CWCommand cwExecutor = new CWCommand(this);
            // getCommand returns null for a command not declared in plugin.yml, so enabling fails
            // here instead of later.
            Objects.requireNonNull(this.getCommand("cw")).setExecutor(cwExecutor);

            //Sets Executor for wb command
            WBCommand wbExecutor = new WBCommand(this);
            Objects.requireNonNull(this.getCommand("wb")).setExecutor(wbExecutor);

            // Sets executor for reload commands
            ReloadCommand reloadExecutor = new ReloadCommand(this);
            Objects.requireNonNull(this.getCommand("cwreload")).setExecutor(reloadExecutor);

            // Registers Events
            Bukkit.getPluginManager().registerEvents(new Events(), this);

            // Checks if config is up-to-date
            onLoad();

        } else {

            // Disabling here means no commands or listeners are registered.
            getLogger().warning("Could not find PlaceholderAPI! This plugin is required.");
            Bukkit.getPluginManager().disablePlugin(this);
        }


    }
}
