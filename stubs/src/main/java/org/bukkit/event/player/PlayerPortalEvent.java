// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerPortalEvent extends PlayerEvent {
    public PlayerPortalEvent(org.bukkit.entity.Player player) { super(player); }
}
