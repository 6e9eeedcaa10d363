package com.vallazo.cometwelcome;

import com.earth2me.essentials.Essentials;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Server;

/**
 * The stand-in server on a temporary folder with CometWelcome, Essentials and, if asked,
 * PlaceholderAPI, driven by console lines as a user types them.
 */
class TestServer {

    final List<String> output = Collections.synchronizedList(new ArrayList<>());
    final Path folder = Files.createTempDirectory(Path.of("target"), "server");
    final Path config = folder.resolve("plugins/CometWelcome/config.yml");
    private final Server server = new Server(folder.toFile(), output::add);

    TestServer(boolean withPlaceholderApi) throws IOException {
        List<File> plugins = new ArrayList<>(List.of(jar(CometWelcome.class), jar(Essentials.class)));
        if (withPlaceholderApi) {
            plugins.add(jar(PlaceholderAPI.class));
        }
        server.start(plugins);
    }

    private static File jar(Class<?> type) {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().getPath());
    }

    /**
     * Runs console lines and returns the lines they printed.
     */
    List<String> run(String... lines) {
        int from = output.size();
        for (String line : lines) {
            server.run(line);
        }
        synchronized (output) {
            return new ArrayList<>(output.subList(from, output.size()));
        }
    }

    /**
     * Writes the bundled config.yml with each key set to the value that follows it, then /cwreload.
     */
    void config(String... keysAndValues) throws IOException {
        try (InputStream in = CometWelcome.class.getResourceAsStream("/config.yml")) {
            Files.copy(in, config, StandardCopyOption.REPLACE_EXISTING);
        }
        String text = Files.readString(config);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            text = text.replaceFirst("(?m)^(\\s*" + keysAndValues[i] + ":).*$", "$1 " + keysAndValues[i + 1]);
        }
        Files.writeString(config, text);
        run("cwreload");
    }

    /**
     * Waits up to five seconds for a line that contains the text, as from a task that runs later.
     */
    boolean waitFor(String text) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            synchronized (output) {
                if (output.stream().anyMatch(line -> line.contains(text))) {
                    return true;
                }
            }
            Thread.sleep(100);
        }
        return false;
    }
}
