// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerBedEnterEvent extends PlayerEvent {
    public PlayerBedEnterEvent(org.bukkit.entity.Player player) { super(player); }
}
