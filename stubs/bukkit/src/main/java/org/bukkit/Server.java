// Stand-in for a Minecraft server: not the game, a console that loads the plug-ins in plugins/ and
// plays players joining, chatting and leaving, one command a line on standard input; what players
// and the console are shown, fireworks and log lines come out on standard output, one line each.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Bukkit's Server is an interface whose scheduler comes from getScheduler; here one class is the
 * server and the scheduler at once.
 */
public class Server implements BukkitScheduler {

    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager;
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final ExecutorService asyncThreads = Executors.newCachedThreadPool();
    private final AtomicInteger taskIds = new AtomicInteger();
    private final World world = new World();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> played = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    /**
     * A server in folder, whose output lines go to out; plug-ins keep their data in folder/plugins.
     */
    public Server(File folder, Consumer<String> out) {
        this.out = out;
        this.pluginManager = new PluginManager(new File(folder, "plugins"));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord logRecord) {
                print("[" + logRecord.getLevel() + "] " + logRecord.getMessage());
                if (logRecord.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    logRecord.getThrown().printStackTrace(new PrintWriter(trace));
                    trace.toString().lines().forEach(Server.this::print);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out::println);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
        }
        server.start(jars == null ? List.of() : List.of(jars));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.run(line);
        }
        server.stop();
        System.exit(0);
    }

    public synchronized void print(String line) {
        out.accept(line);
    }

    /**
     * Loads each plug-in and calls its onLoad, then enables each.
     */
    public void start(List<File> plugins) {
        onMainThread(() -> {
            for (File file : plugins) {
                try {
                    pluginManager.loadPlugin(file).onLoad();
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Could not load " + file, e);
                }
            }
            for (Plugin plugin : pluginManager.getPlugins()) {
                pluginManager.enablePlugin(plugin);
            }
        });
    }

    /**
     * Runs one line typed at the console, on the main thread, and returns when it is done.
     */
    public void run(String line) {
        onMainThread(() -> {
            String[] words = line.trim().split(" ", 3);
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "quit" -> disconnect(online.get(words[1]));
                case "op" -> ops.add(words[1]);
                case "chat" -> online.get(words[1]).chat(words[2]);
                case "pack" -> pluginManager.callEvent(new PlayerResourcePackStatusEvent(online.get(words[1]),
                        PlayerResourcePackStatusEvent.Status.valueOf(words[2])));
                default -> dispatchCommand(console, line.trim());
            }
        });
    }

    public void stop() {
        onMainThread(() -> {
            for (Plugin plugin : pluginManager.getPlugins()) {
                pluginManager.disablePlugin(plugin);
            }
        });
        mainThread.shutdownNow();
        asyncThreads.shutdownNow();
    }

    private void onMainThread(Runnable task) {
        try {
            mainThread.submit(task).get();
        } catch (ExecutionException e) {
            logger.log(Level.SEVERE, "Exception on the main thread", e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void join(String name) {
        Player player = new Player(name, !played.add(name), new Location(world, 0, 64, 0));
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            broadcastMessage(event.getJoinMessage());
        }
    }

    /**
     * The player leaves, as on a quit or a kick.
     */
    public void disconnect(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        online.remove(player.getName());
        if (event.getQuitMessage() != null) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public int broadcastMessage(String message) {
        Collection<? extends Player> players = getOnlinePlayers();
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags are dropped, unlike Bukkit, whose boss bar carries them.
        return new BossBar(title, color, style);
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        mainThread.schedule(() -> runLogged(plugin, task), delay * 50, TimeUnit.MILLISECONDS);
        return taskIds.incrementAndGet();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        mainThread.execute(() -> runLogged(plugin, task));
        return new BukkitTask() {
        };
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        asyncThreads.execute(() -> runLogged(plugin, task));
        return new BukkitTask() {
        };
    }

    private void runLogged(Plugin plugin, Runnable task) {
        try {
            task.run();
        } catch (Throwable t) {
            logger.log(Level.WARNING, "Task of " + plugin.getDescription().getName() + " generated an exception", t);
        }
    }
}
