// Stand-in for an Essentials user: whether the player is vanished.
package com.earth2me.essentials;

public class User {

    private boolean vanished;

    public boolean isVanished() {
        return vanished;
    }

    public void setVanished(boolean vanished) {
        this.vanished = vanished;
    }
}
