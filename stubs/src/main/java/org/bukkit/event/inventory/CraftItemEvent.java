// Stand-in for the Paper API.
package org.bukkit.event.inventory;

public class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(org.bukkit.entity.Entity whoClicked) { super(whoClicked); }
}
