// Stand-in for the Paper API.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;

/**
 * Bukkit's event extends EntitySpawnEvent; this stub extends EntityEvent directly.
 */
public class ProjectileLaunchEvent extends EntityEvent {
    public ProjectileLaunchEvent(Projectile projectile) { super(projectile); }

    @Override
    public Projectile getEntity() { return (Projectile) entity; }
}
