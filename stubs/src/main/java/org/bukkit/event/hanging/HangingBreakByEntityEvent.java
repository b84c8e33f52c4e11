// Stand-in for the Paper API.
package org.bukkit.event.hanging;

/**
 * Here getEntity gives the remover; in Bukkit it gives the hanging entity being broken.
 */
public class HangingBreakByEntityEvent extends org.bukkit.event.entity.EntityEvent {
    public HangingBreakByEntityEvent(org.bukkit.entity.Entity remover) { super(remover); }

    public org.bukkit.entity.Entity getRemover() { return entity; }
}
