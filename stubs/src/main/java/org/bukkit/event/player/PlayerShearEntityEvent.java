// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerShearEntityEvent extends PlayerEvent {
    public PlayerShearEntityEvent(org.bukkit.entity.Player player) { super(player); }
}
