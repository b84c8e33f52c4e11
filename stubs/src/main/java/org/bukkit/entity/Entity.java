// Stand-in for the Paper API: an entity in the world, with a 0.6 by 1.8 box on its location.
package org.bukkit.entity;

import java.util.UUID;
import io.papermc.paper.threadedregions.scheduler.EntityScheduler;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    public String name;
    public Location location;
    // its target, owner, shooter or source, whichever it has
    public Entity other;
    public Vector velocity = new Vector(0, 0, 0);
    public boolean gravity = true, invulnerable, removed;
    public int fireTicks;

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public EntityScheduler getScheduler() { return new EntityScheduler(this); }
    /**
     * Unlike Paper's, which returns a future, this returns nothing and moves the entity only once
     * the next scheduler tick runs the queued task.
     */
    public void teleportAsync(Location to) { Location l = to.clone(); getScheduler().run(null, t -> location = l, null); }
    public void setVelocity(Vector v) { velocity = v; }
    public void setGravity(boolean g) { gravity = g; }
    public void setInvulnerable(boolean i) { invulnerable = i; }
    public void setFireTicks(int t) { fireTicks = t; }
    public void remove() { removed = true; }

    public BoundingBox getBoundingBox() {
        double x = location.getX(), y = location.getY(), z = location.getZ();
        return new BoundingBox(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    @Override
    public String toString() { return name; }
}
