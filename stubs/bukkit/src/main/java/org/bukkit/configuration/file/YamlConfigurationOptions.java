// Stand-in for Bukkit's YamlConfigurationOptions: the header written on save and whether defaults are copied.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    String header;
    private boolean copyDefaults;

    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
