// Stand-in for the Paper API: a splash potion, affecting the living entities within 4 blocks of it, each with an intensity.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;

public class PotionSplashEvent extends EntityEvent {
    private final Map<LivingEntity, Double> intensity = new LinkedHashMap<>();

    public PotionSplashEvent(ThrownPotion potion) {
        super(potion);
        // Every entity starts at 1.0 here; Paper scales the intensity by distance.
        for (LivingEntity e : potion.getWorld().getNearbyEntitiesByType(LivingEntity.class, potion.getLocation(), 4, 4, 4)) intensity.put(e, 1.0);
    }

    public ThrownPotion getPotion() { return (ThrownPotion) entity; }

    public List<LivingEntity> getAffectedEntities() { return new ArrayList<>(intensity.keySet()); }

    // An intensity of 0 or less leaves the entity unaffected.
    public void setIntensity(LivingEntity e, double value) {
        if (value > 0) intensity.put(e, value);
        else intensity.remove(e);
    }
}
