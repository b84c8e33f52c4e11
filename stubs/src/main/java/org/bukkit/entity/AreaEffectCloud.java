// Stand-in for the Paper API.
package org.bukkit.entity;

public class AreaEffectCloud extends Entity {
    public Entity getSource() { return other; }
}
