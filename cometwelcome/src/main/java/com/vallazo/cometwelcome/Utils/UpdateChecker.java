package com.vallazo.cometwelcome.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks SpigotMC for the latest version of a resource. The system property cometwelcome.updateApi
 * replaces https://api.spigotmc.org, so that a local server can answer.
 */
public class UpdateChecker {

    private final JavaPlugin plugin;
    private final int resourceId;

    public UpdateChecker(JavaPlugin plugin, int resourceId) {

        this.plugin = plugin;
        this.resourceId = resourceId;
    }

    /**
     * Reads the version text on an async task and hands it to the consumer; on failure it logs one
     * line and does not call the consumer.
     */
    public void getVersion(final Consumer<String> consumer) {

        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
            String api = System.getProperty("cometwelcome.updateApi", "https://api.spigotmc.org");
            try (InputStream inputStream = new URL(api + "/legacy/update.php?resource=" + this.resourceId).openStream()) {
                consumer.accept(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).trim());
            } catch (IOException exception) {
                this.plugin.getLogger().info("Unable to check for updates: " + exception);
            }
        });
    }
}
