// Stand-in for the Paper API.
package org.bukkit.event.vehicle;

public class VehicleDamageEvent extends org.bukkit.event.entity.EntityEvent {
    /**
     * Unlike Paper, no vehicle is taken; the attacker is the event entity.
     */
    public VehicleDamageEvent(org.bukkit.entity.Entity attacker) { super(attacker); }

    public org.bukkit.entity.Entity getAttacker() { return entity; }
}
