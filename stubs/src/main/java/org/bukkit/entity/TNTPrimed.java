// Stand-in for the Paper API.
package org.bukkit.entity;

public class TNTPrimed extends Entity {
    public Entity getSource() { return other; }
}
