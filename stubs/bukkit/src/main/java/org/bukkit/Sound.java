// Stand-in for Bukkit's Sound: a few of the game's sound names.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BASS,
    ENTITY_ENDERMAN_TELEPORT, ENTITY_VILLAGER_NO
}
