// Stand-in for Bukkit's PluginCommand: a command from a plug-in's plugin.yml, run by its executor.
package org.bukkit.command;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final JavaPlugin owner;
    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, JavaPlugin owner, String usage) {
        super(name);
        this.owner = owner;
        this.usage = usage == null ? "/<command>" : usage;
        this.executor = owner;
    }

    public JavaPlugin getPlugin() {
        return owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        try {
            if (!owner.isEnabled()) {
                throw new IllegalStateException("Cannot execute command '" + label + "' in plugin "
                        + owner.getDescription().getName() + " - plugin is disabled.");
            }
            // No permission from plugin.yml is tested before the executor runs, unlike Bukkit's
            // PluginCommand, which stops when testPermission fails.
            if (!executor.onCommand(sender, this, label, args)) {
                for (String line : usage.replace("<command>", label).split("\n")) {
                    sender.sendMessage(line);
                }
            }
        } catch (Throwable t) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "' in plugin "
                    + owner.getDescription().getName(), t);
        }
    }
}
