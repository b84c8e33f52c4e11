// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerEditBookEvent extends PlayerEvent {
    public PlayerEditBookEvent(org.bukkit.entity.Player player) { super(player); }
}
