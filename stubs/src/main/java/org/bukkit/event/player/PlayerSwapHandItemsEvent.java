// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerSwapHandItemsEvent extends PlayerEvent {
    public PlayerSwapHandItemsEvent(org.bukkit.entity.Player player) { super(player); }
}
