// Stand-in for Bukkit's MetadataValue: a value a plug-in attaches to a player.
package org.bukkit.metadata;

public interface MetadataValue {

    boolean asBoolean();
}
