// Stand-in for the Paper API.
package org.bukkit.event.block;

public class BlockBreakEvent extends org.bukkit.event.player.PlayerEvent {
    public BlockBreakEvent(org.bukkit.entity.Player player) { super(player); }
}
