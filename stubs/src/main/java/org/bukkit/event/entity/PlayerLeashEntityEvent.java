// Stand-in for the Paper API.
package org.bukkit.event.entity;

public class PlayerLeashEntityEvent extends org.bukkit.event.player.PlayerEvent {
    public PlayerLeashEntityEvent(org.bukkit.entity.Player player) { super(player); }
}
