// Stand-in for the Paper API.
package org.bukkit.event.vehicle;

public class VehicleEnterEvent extends org.bukkit.event.entity.EntityEvent {
    /**
     * Unlike Paper, no vehicle is taken; only the entering entity.
     */
    public VehicleEnterEvent(org.bukkit.entity.Entity entered) { super(entered); }

    public org.bukkit.entity.Entity getEntered() { return entity; }
}
