// Stand-in for the Paper API.
package org.bukkit.event.inventory;

public class InventoryOpenEvent extends org.bukkit.event.entity.EntityEvent {
    /**
     * Bukkit's takes an InventoryView, but this takes only the player.
     */
    public InventoryOpenEvent(org.bukkit.entity.Entity player) { super(player); }

    public org.bukkit.entity.Entity getPlayer() { return entity; }
}
