// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerInteractEvent extends PlayerEvent {
    public PlayerInteractEvent(org.bukkit.entity.Player player) { super(player); }
}
