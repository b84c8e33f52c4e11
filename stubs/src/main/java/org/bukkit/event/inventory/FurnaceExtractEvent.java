// Stand-in for the Paper API: a player taking a furnace's output, with its XP.
package org.bukkit.event.inventory;

public class FurnaceExtractEvent extends org.bukkit.event.player.PlayerEvent {
    private int exp;

    public FurnaceExtractEvent(org.bukkit.entity.Player player, int exp) {
        super(player);
        this.exp = exp;
    }

    public void setExpToDrop(int exp) { this.exp = exp; }
}
