// Stand-in for the Paper API: a lingering cloud, affecting the living entities within 4 blocks of it.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;

public class AreaEffectCloudApplyEvent extends EntityEvent {
    private final List<LivingEntity> affected;

    public AreaEffectCloudApplyEvent(AreaEffectCloud cloud) {
        super(cloud);
        // The reach is fixed here; Paper uses the cloud's radius.
        affected = cloud.getWorld().getNearbyEntitiesByType(LivingEntity.class, cloud.getLocation(), 4, 4, 4);
    }

    @Override
    public AreaEffectCloud getEntity() { return (AreaEffectCloud) entity; }

    public List<LivingEntity> getAffectedEntities() { return affected; }
}
