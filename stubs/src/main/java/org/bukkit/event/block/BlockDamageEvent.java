// Stand-in for the Paper API.
package org.bukkit.event.block;

public class BlockDamageEvent extends org.bukkit.event.player.PlayerEvent {
    public BlockDamageEvent(org.bukkit.entity.Player player) { super(player); }
}
