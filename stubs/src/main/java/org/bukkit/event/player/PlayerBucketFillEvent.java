// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerBucketFillEvent extends PlayerEvent {
    public PlayerBucketFillEvent(org.bukkit.entity.Player player) { super(player); }
}
