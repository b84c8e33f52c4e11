// Stand-in for the Paper API: a player's move, whose end a handler may change.
package org.bukkit.event.player;

import org.bukkit.Location;

public class PlayerMoveEvent extends PlayerEvent {
    private final Location from;
    private Location to;

    public PlayerMoveEvent(org.bukkit.entity.Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    public Location getFrom() { return from; }
    public Location getTo() { return to; }
    public void setTo(Location to) { this.to = to; }
}
