// Stand-in for the Paper API: the server's one world, its entities and its game rules.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class World {
    public final String name;
    public final List<Entity> entities = new ArrayList<>();
    public final Map<String, Object> rules = new TreeMap<>(Map.of("doDaylightCycle", true, "doWeatherCycle", true, "doMobSpawning", true, "randomTickSpeed", 3));

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    /**
     * Bukkit's setGameRule returns whether the value was set, but this one returns nothing and
     * stores any value under the rule's name.
     */
    public <T> void setGameRule(GameRule<T> rule, T value) { rules.put(rule.name, value); }

    public List<Player> getPlayers() { return getNearbyEntitiesByType(Player.class, null, 0, 0, 0, null); }

    public List<LivingEntity> getLivingEntities() { return getNearbyEntitiesByType(LivingEntity.class, null, 0, 0, 0, null); }

    // The entities of a type that are not removed and stand within the half-sizes around l (anywhere where l is null).
    public <T extends Entity> List<T> getNearbyEntitiesByType(Class<T> type, Location l, double dx, double dy, double dz, Predicate<T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (!type.isInstance(e) || e.removed) continue;
            Location o = e.getLocation();
            // Only the entity's location point is tested here, while Bukkit tests whether the
            // entity's bounding box overlaps the search box.
            if (l != null && (Math.abs(o.x - l.x) > dx || Math.abs(o.y - l.y) > dy || Math.abs(o.z - l.z) > dz)) continue;
            if (filter == null || filter.test(type.cast(e))) found.add(type.cast(e));
        }
        return found;
    }

    public <T extends Entity> List<T> getNearbyEntitiesByType(Class<T> type, Location l, double dx, double dy, double dz) { return getNearbyEntitiesByType(type, l, dx, dy, dz, null); }

    public Collection<Entity> getNearbyEntities(Location l, double dx, double dy, double dz, Predicate<Entity> filter) { return getNearbyEntitiesByType(Entity.class, l, dx, dy, dz, filter); }

    public List<Player> getNearbyPlayers(Location l, double dx, double dy, double dz, Predicate<Player> filter) { return getNearbyEntitiesByType(Player.class, l, dx, dy, dz, filter); }

    public List<Player> getNearbyPlayers(Location l, double r) { return getNearbyPlayers(l, r, r, r, null); }

    @Override
    public String toString() { return name + " " + rules + " frozen=" + (!rules.containsValue(true) && rules.containsValue(0)); }
}
