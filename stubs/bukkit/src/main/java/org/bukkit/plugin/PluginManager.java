// Stand-in for Bukkit's PluginManager: loads plug-ins from their jars, holds their commands and
// listeners, and passes events to the listeners by priority.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {
    }

    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Loader> loaders = new ArrayList<>();

    public PluginManager(File folder) {
        this.folder = folder;
    }

    /**
     * Loads a plug-in from its jar or class folder, reading its plugin.yml from there alone.
     */
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        Loader loader = new Loader(file.toURI().toURL());
        loaders.add(loader);
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, description.getName()), loader);
        plugins.put(description.getName(), plugin);
        description.getCommands().forEach((name, values) -> {
            PluginCommand command = new PluginCommand(name, plugin, values == null ? null : (String) values.get("usage"));
            commands.put(name.toLowerCase(), command);
            Object aliases = values == null ? null : values.get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : aliases == null ? List.of() : List.of(aliases)) {
                commands.putIfAbsent(alias.toString().toLowerCase(), command);
            }
        });
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /**
     * Bukkit's PluginManager has no command lookup; there commands are registered in, and found
     * through, the server's command map.
     */
    public PluginCommand getCommand(String label) {
        return commands.get(label.toLowerCase());
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /**
     * Only flips the enabled flag, so this plug-in's listeners stay registered and callEvent
     * merely skips them; Bukkit also unregisters a disabled plug-in's listeners and cancels its
     * scheduled tasks.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and any annotated method is taken whatever its
        // parameters; Bukkit also registers the listener's own non-public handlers and rejects a
        // method that does not take exactly one event.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
    }

    /**
     * Only player events can be passed, and only each handler's priority is read from its
     * annotation; Bukkit's callEvent takes any event and skips handlers marked to ignore cancelled
     * events once the event is cancelled.
     */
    public void callEvent(PlayerEvent event) {
        handlers.stream().sorted(Comparator.comparing(Handler::priority))
                .filter(handler -> handler.plugin.isEnabled() && handler.method.getParameterTypes()[0].isInstance(event))
                .forEach(handler -> {
                    try {
                        handler.method.invoke(handler.listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                                + " to " + handler.plugin.getDescription().getName(), e.getCause() == null ? e : e.getCause());
                    }
                });
    }

    /**
     * A plug-in's class loader: resources come from its own jar first, and classes it lacks come
     * from the other plug-ins' jars, as a plug-in finds the classes of those it depends on.
     */
    private final class Loader extends URLClassLoader {

        Loader(URL url) {
            super(new URL[]{url}, PluginManager.class.getClassLoader());
        }

        @Override
        public URL getResource(String name) {
            URL own = findResource(name);
            return own != null ? own : super.getResource(name);
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            try {
                return findOwn(name);
            } catch (ClassNotFoundException e) {
                for (Loader other : loaders) {
                    try {
                        if (other != this) {
                            return other.findOwn(name);
                        }
                    } catch (ClassNotFoundException ignored) {
                        // not in that plug-in either
                    }
                }
                throw e;
            }
        }

        private Class<?> findOwn(String name) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : super.findClass(name);
            }
        }
    }
}
