// Stand-in for the Paper API: a living entity, with its potion effects.
package org.bukkit.entity;

import java.util.Map;
import java.util.TreeMap;
import org.bukkit.Bukkit;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    public boolean ai = true, collidable = true, pickup = true;
    // each effect with the tick it ends on
    public Map<PotionEffectType, Long> effects = new TreeMap<>();

    public void setAI(boolean a) { ai = a; }
    public void setCollidable(boolean c) { collidable = c; }
    public void setCanPickupItems(boolean p) { pickup = p; }
    public void addPotionEffect(PotionEffect e) { effects.put(e.type, Bukkit.server.scheduler.tick + e.duration); }
    public boolean hasPotionEffect(PotionEffectType t) { return effects.containsKey(t); }
    public void removePotionEffect(PotionEffectType t) { effects.remove(t); }
    public boolean hasLineOfSight(Entity e) { return e.getWorld() == getWorld(); }
}
