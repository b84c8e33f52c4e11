// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerInteractAtEntityEvent extends PlayerEvent {
    public PlayerInteractAtEntityEvent(org.bukkit.entity.Player player) { super(player); }
}
