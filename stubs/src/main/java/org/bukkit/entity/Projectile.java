// Stand-in for the Paper API.
package org.bukkit.entity;

public class Projectile extends Entity {
    public Entity getShooter() { return other; }
}
