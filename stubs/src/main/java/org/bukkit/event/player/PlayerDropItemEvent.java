// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerDropItemEvent extends PlayerEvent {
    public PlayerDropItemEvent(org.bukkit.entity.Player player) { super(player); }
}
