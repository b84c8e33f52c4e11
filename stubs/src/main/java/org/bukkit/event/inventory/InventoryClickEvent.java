// Stand-in for the Paper API.
package org.bukkit.event.inventory;

public class InventoryClickEvent extends org.bukkit.event.entity.EntityEvent {
    /**
     * Bukkit's takes an InventoryView, slot and click, but this takes only the clicker.
     */
    public InventoryClickEvent(org.bukkit.entity.Entity whoClicked) { super(whoClicked); }

    public org.bukkit.entity.Entity getWhoClicked() { return entity; }
}
