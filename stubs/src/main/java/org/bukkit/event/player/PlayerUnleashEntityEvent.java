// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerUnleashEntityEvent extends PlayerEvent {
    public PlayerUnleashEntityEvent(org.bukkit.entity.Player player) { super(player); }
}
