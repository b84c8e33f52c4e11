// Stand-in for the Paper API.
package org.bukkit.event.hanging;

public class HangingPlaceEvent extends org.bukkit.event.player.PlayerEvent {
    public HangingPlaceEvent(org.bukkit.entity.Player player) { super(player); }
}
