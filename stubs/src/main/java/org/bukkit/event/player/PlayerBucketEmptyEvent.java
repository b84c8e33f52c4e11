// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerBucketEmptyEvent extends PlayerEvent {
    public PlayerBucketEmptyEvent(org.bukkit.entity.Player player) { super(player); }
}
