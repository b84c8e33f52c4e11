// Stand-in for the Paper API.
package org.bukkit.event.vehicle;

public class VehicleExitEvent extends org.bukkit.event.entity.EntityEvent {
    /**
     * Unlike Paper, no vehicle is taken; only the exiting entity.
     */
    public VehicleExitEvent(org.bukkit.entity.Entity exited) { super(exited); }

    public org.bukkit.entity.Entity getExited() { return entity; }
}
