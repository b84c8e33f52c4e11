// Stand-in for the Paper API: an event about a player.
package org.bukkit.event.player;

public class PlayerEvent extends org.bukkit.event.Event {
    protected final org.bukkit.entity.Player player;

    public PlayerEvent(org.bukkit.entity.Player player) { this.player = player; }

    public org.bukkit.entity.Player getPlayer() { return player; }
}
