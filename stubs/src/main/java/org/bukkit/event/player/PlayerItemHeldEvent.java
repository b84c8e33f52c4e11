// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerItemHeldEvent extends PlayerEvent {
    public PlayerItemHeldEvent(org.bukkit.entity.Player player) { super(player); }
}
