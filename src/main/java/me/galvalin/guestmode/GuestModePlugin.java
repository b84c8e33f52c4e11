/*
 * Decides which players are guests from two name lists in config.yml and two "all" flags, then
 * makes guests flying, invulnerable and non-colliding in adventure mode. Most events through which
 * a guest would change blocks, items, entities, their own progress or their position are
 * cancelled. Repeating global-region tasks hand per-player and per-entity work to each entity's
 * own scheduler: pinning XP orbs near guests, switching invisibility and glowing when mobs are
 * close, and freezing worlds that hold no non-guest player. Two move handlers push guests
 * horizontally out of other entities' boxes, or lift a falling guest onto them. isGuest is the one
 * decision every part reads; the /guest command changes the lists or flags, saves them and
 * reapplies modes.
 */
package me.galvalin.guestmode;

import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.GameRule;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Tameable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class GuestModePlugin extends JavaPlugin implements Listener {

    /**
     * Player names compared case-sensitively with Player.getName; concurrent sets because tasks on
     * entity schedulers read them while commands change them.
     */
    private final Set<String> guests = ConcurrentHashMap.newKeySet();
    private final Set<String> except = ConcurrentHashMap.newKeySet();

    /**
     * Read by isGuest, where allExcept is checked first and so wins if both are true; the command
     * keeps them exclusive, but loading a file that marks both lists can set both.
     */
    private volatile boolean allGuests = false;
    private volatile boolean allExcept = false;

    private File configFile;
    private YamlConfiguration yaml;
    /**
     * Orb UUID to the place the orb was first recorded; updateOrbState teleports guest-only orbs
     * back here. Entries go only when a non-guest picks the orb up, or on disable.
     */
    private final java.util.Map<java.util.UUID, org.bukkit.Location> orbOrigin = new ConcurrentHashMap<>();
    private ScheduledTask globalFreezeTask;
    private ScheduledTask guestInvisibilityTask;
    private ScheduledTask worldFreezeTask;
    private ScheduledTask mobFreezeTask;
    /**
     * Last freeze state applied per world; a missing entry makes the next updateWorldFreeze write
     * the game rules whichever way it decides.
     */
    private final java.util.Map<org.bukkit.World, Boolean> frozenWorlds = new ConcurrentHashMap<>();

    /**
     * Used as a half-extent on each axis, so mobs are looked for in a 16-block box centred on the
     * guest.
     */
    private static final double MOB_ATTENTION_RADIUS = 8.0;

    /**
     * Half-extent of the orb search box around a guest, and the player search distance around each
     * orb.
     */
    private static final double ORB_RADIUS = 10.0;

    // Локальные константы для коллизий
    private static final double ANCHOR_EPS2 = 0.25 * 0.25; // если сдвинулись больше 0.25 блока — возвращаем
    private static final double AABB_PAD    = 0.06;        // «раздуваем» боксы, чтобы не липнули вплотную
    private static final double TOP_EPS     = 0.03;        // сколько поднять сверху, если не пускают
    private static final double NEAR = 3.0;      // радиус поиска сущностей рядом
    private static final double SAFE_GAP = 0.04; // зазор при расталкивании

    /**
     * saveDefaultConfig runs first so a config.yml exists before it is read; listeners and tasks
     * start after the lists load, and online players get their mode at the end because none will
     * fire a join event.
     */
    @Override
    public void onEnable() {
        saveDefaultConfig();
        this.configFile = new File(getDataFolder(), "config.yml");
        this.yaml = YamlConfiguration.loadConfiguration(configFile);
        reloadLists();
        getServer().getPluginManager().registerEvents(this, this);
        startGlobalFreezeTask();
        startGuestInvisibilityTask();
        startWorldFreezeTask();
        getLogger().info("👻 GuestMode enabled. Guests: " + guests.size());
        for (Player p : Bukkit.getOnlinePlayers()) applyMode(p);
    }

    /**
     * Only tasks, orb origins and sleep-ignore are reset; game mode, flight, potion effects and
     * world game rules stay as last applied.
     */
    @Override
    public void onDisable() {
        if (globalFreezeTask != null) { globalFreezeTask.cancel(); globalFreezeTask = null; }
        if (guestInvisibilityTask != null) { guestInvisibilityTask.cancel(); guestInvisibilityTask = null; }
        if (worldFreezeTask != null) { worldFreezeTask.cancel(); worldFreezeTask = null; }
        if (mobFreezeTask != null) { mobFreezeTask.cancel(); mobFreezeTask = null; }
        orbOrigin.clear();
        for (Player p : Bukkit.getOnlinePlayers()) {
            try { p.setSleepingIgnored(false); } catch (Throwable ignored) {}
        }
    }

    /**
     * Rereads the file from disk. A flag is set only when its list holds "[all]" or "all" exactly,
     * while those markers in any letter case are kept out of the name sets. Example: guests
     * ["[all]", "Steve"] gives allGuests=true and guests={Steve}.
     */
    private void reloadLists() {
        this.yaml = YamlConfiguration.loadConfiguration(configFile);
        List<String> gRaw = yaml.getStringList("guests");
        List<String> eRaw = yaml.getStringList("except");

        allGuests = gRaw.contains("[all]") || gRaw.contains("all");
        allExcept  = eRaw.contains("[all]") || eRaw.contains("all");

        this.guests.clear();
        this.except.clear();
        for (String s : gRaw) if (!s.equalsIgnoreCase("[all]") && !s.equalsIgnoreCase("all")) this.guests.add(s);
        for (String s : eRaw) if (!s.equalsIgnoreCase("[all]") && !s.equalsIgnoreCase("all")) this.except.add(s);

        getLogger().info("⚙ Modes: guests=[all]=" + allGuests + ", except=[all]=" + allExcept);
    }

    /**
     * Writes both sets back and puts "[all]" in front when a flag is on, so reloadLists restores
     * the flag; the contains check avoids a second marker. Entry order follows the sets' iteration
     * order, not the order names were added. A failed save is only logged and the in-memory lists
     * stay changed.
     */
    private void saveLists() {
        try {
            List<String> g = new ArrayList<>(guests);
            List<String> e = new ArrayList<>(except);

            if (allGuests && !(g.contains("[all]") || g.contains("all"))) g.add(0, "[all]");
            if (allExcept  && !(e.contains("[all]") || e.contains("all")))  e.add(0, "[all]");

            yaml.set("guests", g);
            yaml.set("except", e);
            yaml.save(configFile);
            getLogger().info("💾 Saved config: guests=" + g + ", except=" + e);
        } catch (IOException ex) {
            getLogger().severe("❌ Failed to save config.yml: " + ex.getMessage());
        }
    }

    /**
     * Order matters. Under allExcept only listed guests count; otherwise an except entry always
     * wins, then allGuests makes everyone else a guest, then the guests list decides. Example:
     * allGuests=true, except={Alex}: Alex is not a guest, Steve is.
     */
    private boolean isGuest(Player p) {
        String name = p.getName();
        if (allExcept) return guests.contains(name);
        if (except.contains(name)) return false;
        if (allGuests) return true;
        return guests.contains(name);
    }

    /**
     * Called on enable, join, reload and after commands; it writes every setting each time,
     * whether or not the player's mode changed.
     */
    private void applyMode(Player p) {
        if (isGuest(p)) enableGhostMode(p);
        else disableGhostMode(p);
    }

    /**
     * setAllowFlight must come before setFlying(true), which Bukkit rejects for a player not
     * allowed to fly. Orbs nearby are pinned at once instead of waiting for the next orb tick.
     */
    private void enableGhostMode(Player p) {
        p.setGameMode(GameMode.ADVENTURE);
        p.setInvulnerable(true);
        p.setCollidable(false);
        p.setAllowFlight(true);
        p.setFlying(true);
        p.setCanPickupItems(false);
        p.setFireTicks(0);
        p.sendActionBar("§7👻 Guest mode is ON");
        freezeOrbsAround(p);
        try { p.setSleepingIgnored(true); } catch (Throwable ignored) {}
    }

    /**
     * Always sets survival, whatever game mode the player had before guest mode.
     */
    private void disableGhostMode(Player p) {
        p.setGameMode(GameMode.SURVIVAL);
        p.setInvulnerable(false);
        p.setCollidable(true);
        p.setAllowFlight(false);
        p.setCanPickupItems(true);
        p.sendActionBar("§aGuest mode is OFF");
        try { p.setSleepingIgnored(false); } catch (Throwable ignored) {}
    }

    /**
     * Runs every tick on the global scheduler but only queues work; each guest's effects are
     * changed in a task on that player's own scheduler, and a null retired callback means nothing
     * runs for a player who is gone.
     */
    private void startGuestInvisibilityTask() {
        guestInvisibilityTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(this, t -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (!isGuest(p)) continue;
                p.getScheduler().run(this, __ -> updateGuestInvisibility(p), null);
            }
        }, 1L, 1L);
    }

    /**
     * A guest near any living non-player, non-armor-stand entity gets invisibility, plus glowing
     * while a non-guest within 32 blocks has line of sight. Effects last 30 ticks and are re-added
     * every tick, so they stay on while the condition holds and are removed as soon as no mob is
     * near.
     */
    private void updateGuestInvisibility(Player p) {
        boolean hasMob = !p.getWorld().getNearbyEntitiesByType(
                LivingEntity.class,
                p.getLocation(),
                MOB_ATTENTION_RADIUS, MOB_ATTENTION_RADIUS, MOB_ATTENTION_RADIUS,
                e -> !(e instanceof Player) && !(e instanceof ArmorStand)
        ).isEmpty();
        if (hasMob) {
            p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 30, 0, false, false, false));
            // Glowing only if some non-guest player has LOS to this guest within a reasonable range (e.g. 32m)
            double maxGlow = 32.0 * 32.0;
            boolean seenByNonGuest = false;
            for (Player other : p.getWorld().getPlayers()) {
                if (other == p || isGuest(other)) continue;
                // Squared distances: a player 30 blocks away (900) is checked, one 33 away (1089)
                // is skipped before the costlier line-of-sight test.
                if (other.getLocation().distanceSquared(p.getLocation()) > maxGlow) continue;
                if (other.hasLineOfSight(p)) { seenByNonGuest = true; break; }
            }
            if (seenByNonGuest) {
                p.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 30, 0, true, false, false));
            } else if (p.hasPotionEffect(PotionEffectType.GLOWING)) {
                p.removePotionEffect(PotionEffectType.GLOWING);
            }
        } else {
            if (p.hasPotionEffect(PotionEffectType.INVISIBILITY)) p.removePotionEffect(PotionEffectType.INVISIBILITY);
            if (p.hasPotionEffect(PotionEffectType.GLOWING)) p.removePotionEffect(PotionEffectType.GLOWING);
        }
        // Cleared every tick as well, alongside the combust and damage cancels.
        p.setFireTicks(0);
    }

    /**
     * World freeze state is rechecked once a second (period 20), while mobs in frozen worlds are
     * re-frozen every tick so newly spawned or loaded mobs are caught too.
     */
    private void startWorldFreezeTask() {
        worldFreezeTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(this, t -> {
            for (org.bukkit.World w : Bukkit.getWorlds()) {
                updateWorldFreeze(w);
            }
        }, 1L, 20L);
        mobFreezeTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(this, t -> {
            for (org.bukkit.World w : Bukkit.getWorlds()) {
                // Boolean.TRUE.equals treats a world not yet evaluated (null) as not frozen.
                if (!Boolean.TRUE.equals(frozenWorlds.get(w))) continue;
                for (org.bukkit.entity.LivingEntity le : w.getLivingEntities()) {
                    if (le instanceof Player) continue;
                    // Each mob is changed on its own scheduler, as entity state must be touched by
                    // the thread that owns it.
                    le.getScheduler().run(this, __ -> {
                        freezeMob(le);
                    }, null);
                }
            }
        }, 1L, 1L);
    }

    /**
     * Velocity is zeroed and gravity turned off so the mob hangs in place; clearing the target
     * stops an attack already chosen.
     */
    private void freezeMob(org.bukkit.entity.LivingEntity le) {
        le.setVelocity(new org.bukkit.util.Vector(0,0,0));
        le.setAI(false);
        le.setGravity(false);
        le.setInvulnerable(true);
        if (le instanceof org.bukkit.entity.Mob m) m.setTarget(null);
    }

    /**
     * shouldFreeze stays true when the world has no non-guest player, which includes an empty
     * world. Game rules and mobs are touched only when the state changes; unfreezing sets random
     * tick speed to 3 and gives every non-player living entity AI, gravity and vulnerability,
     * whatever it had before.
     */
    private void updateWorldFreeze(org.bukkit.World world) {
        boolean shouldFreeze = true;
        for (Player p : world.getPlayers()) {
            if (!isGuest(p)) { shouldFreeze = false; break; }
        }
        Boolean prev = frozenWorlds.get(world);
        if (prev == null || prev != shouldFreeze) {
            frozenWorlds.put(world, shouldFreeze);
            if (shouldFreeze) {
                world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, false);
                world.setGameRule(GameRule.DO_WEATHER_CYCLE, false);
                world.setGameRule(GameRule.DO_MOB_SPAWNING, false);
                world.setGameRule(GameRule.RANDOM_TICK_SPEED, 0);
                getLogger().info("🧊 Frozen world: " + world.getName());
            } else {
                world.setGameRule(GameRule.DO_DAYLIGHT_CYCLE, true);
                world.setGameRule(GameRule.DO_WEATHER_CYCLE, true);
                world.setGameRule(GameRule.DO_MOB_SPAWNING, true);
                world.setGameRule(GameRule.RANDOM_TICK_SPEED, 3);
                for (org.bukkit.entity.LivingEntity le : world.getLivingEntities()) {
                    if (le instanceof Player) continue;
                    le.getScheduler().run(this, __ -> {
                        le.setAI(true);
                        le.setGravity(true);
                        le.setInvulnerable(false);
                    }, null);
                }
                getLogger().info("🔥 Unfrozen world: " + world.getName());
            }
        }
    }

    /**
     * Records each orb's spawn point as its anchor for guest-only pinning.
     */
    @org.bukkit.event.EventHandler
    public void onOrbSpawn(EntitySpawnEvent e) {
        if (e.getEntity() instanceof ExperienceOrb orb) {
            orbOrigin.put(orb.getUniqueId(), orb.getLocation().clone());
        }
    }

    /**
     * Guests never collect orbs; a non-guest pickup drops the orb's anchor so the map does not
     * keep it.
     */
    @org.bukkit.event.EventHandler(priority = org.bukkit.event.EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPickupXp(PlayerPickupExperienceEvent e) {
        Player p = e.getPlayer();
        ExperienceOrb orb = e.getExperienceOrb();
        if (orb == null) return;
        if (isGuest(p)) {
            e.setCancelled(true);
        } else {
            orbOrigin.remove(orb.getUniqueId());
        }
    }

    /**
     * Every tick, each guest's orb scan is queued on that guest's scheduler.
     */
    private void startGlobalFreezeTask() {
        globalFreezeTask = Bukkit.getGlobalRegionScheduler().runAtFixedRate(this, t -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (!isGuest(p)) continue;
                p.getScheduler().run(this, __ -> freezeOrbsAround(p), null);
            }
        }, 1L, 1L);
    }

    /**
     * Finds orbs in a 20-block box around the guest and updates each on the orb's own scheduler.
     */
    private void freezeOrbsAround(Player p) {
        var orbs = p.getWorld().getNearbyEntitiesByType(ExperienceOrb.class, p.getLocation(), ORB_RADIUS, ORB_RADIUS, ORB_RADIUS);
        if (orbs.isEmpty()) return;
        for (ExperienceOrb orb : orbs) {
            orb.getScheduler().run(this, __ -> updateOrbState(orb), null);
        }
    }

    /**
     * An orb is pinned only while guests and no non-guests are within ORB_RADIUS: it is sent back
     * to its anchor if it drifted over 0.25 blocks, stopped, kept from falling and extinguished.
     * Any nearby non-guest gives it gravity back. Orbs with no recorded anchor, such as ones that
     * existed before enable, take their current location as anchor.
     */
    private void updateOrbState(ExperienceOrb orb) {
        Location orbLoc = orb.getLocation();
        boolean hasGuest = false;
        boolean hasNonGuest = false;
        for (Player pl : orb.getWorld().getNearbyPlayers(orbLoc, ORB_RADIUS)) {
            if (isGuest(pl)) hasGuest = true; else hasNonGuest = true;
            if (hasGuest && hasNonGuest) break;
        }
        boolean guestOnly = hasGuest && !hasNonGuest;
        if (guestOnly) {
            org.bukkit.Location origin = orbOrigin.computeIfAbsent(orb.getUniqueId(), id -> orb.getLocation().clone());
            if (!sameBlockOrClose(orbLoc, origin)) {
                orb.teleportAsync(origin);
            }
            orb.setVelocity(new org.bukkit.util.Vector(0,0,0));
            try { orb.setGravity(false); } catch (Throwable ignored) {}
            orb.setFireTicks(0);
        } else {
            try { orb.setGravity(true); } catch (Throwable ignored) {}
        }
    }

    /**
     * Locations in different worlds are never close, so the orb is sent to its anchor.
     */
    private boolean sameBlockOrClose(Location a, Location b) {
        if (a.getWorld() != b.getWorld()) return false;
        return a.distanceSquared(b) <= ANCHOR_EPS2;
    }

    /**
     * Handles guests only; onNonGuestMove handles everyone else for the same event. Moves with no
     * horizontal part that are not falling are ignored. Entities are looked for in a box of 3
     * blocks each way around the target.
     */
    @org.bukkit.event.EventHandler(priority = org.bukkit.event.EventPriority.HIGHEST, ignoreCancelled = false)
    public void onMove(org.bukkit.event.player.PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (!isGuest(p)) return;

        if (e.getTo() == null) return;

        double dx = e.getTo().getX() - e.getFrom().getX();
        double dy = e.getTo().getY() - e.getFrom().getY();
        double dz = e.getTo().getZ() - e.getFrom().getZ();
        if (dx == 0.0 && dz == 0.0 && dy >= 0.0) return; // нет смысла

        // 1) Собираем ближайшие твёрдые/важные сущности
        var nearby = p.getWorld().getNearbyEntities(e.getTo(), NEAR, NEAR, NEAR, en ->
                en != p && (en instanceof org.bukkit.entity.Player ||
                        en instanceof org.bukkit.entity.LivingEntity ||
                        en instanceof org.bukkit.entity.Vehicle)
        );

        // 2) Если падаем вниз — поднимаем строго вверх
        if (dy < 0 && !nearby.isEmpty()) {
            // The whole player box moved to the target and padded by 0.06 on every side.
            org.bukkit.util.BoundingBox feet = p.getBoundingBox().shift(dx, dy, dz).expand(AABB_PAD);
            double topCollision = Double.NEGATIVE_INFINITY;
            boolean hit = false;
            for (var ent : nearby) {
                org.bukkit.util.BoundingBox eb = ent.getBoundingBox().expand(AABB_PAD);
                if (feet.overlaps(eb)) {
                    hit = true;
                    topCollision = Math.max(topCollision, eb.getMaxY());
                }
            }
            if (hit) {
                // Lifts feet to 0.03 above the highest padded box hit. Example: entity top 1.8
                // padded to 1.86, target y 1.5 gives feet minY 1.44, needUp 1.89 - 1.44 = 0.45, so
                // y becomes 1.95.
                double needUp = (topCollision + TOP_EPS) - feet.getMinY();
                if (needUp > 0.0) {
                    org.bukkit.Location to = e.getTo().clone();
                    to.setY(to.getY() + needUp);
                    e.setTo(to);
                    // Returning here skips the horizontal step for this move.
                    return;
                }
            }
        }

        // 3) Горизонталь: если в «целевом» AABB есть пересечения — расталкиваем по Minimum Translation Vector
        if (dx != 0.0 || dz != 0.0) {
            if (!nearby.isEmpty()) {
                org.bukkit.Location adjusted = e.getTo().clone();
                org.bukkit.Location resolved = resolveOverlapsForMove(p, e.getFrom().clone(), adjusted, nearby);
                // Location.equals also compares world, yaw and pitch; the event is rewritten only
                // when a push happened.
                if (!resolved.equals(adjusted)) {
                    e.setTo(resolved);
                }
            }
        }
    }

    @org.bukkit.event.EventHandler
    public void onJoin(org.bukkit.event.player.PlayerJoinEvent e) { applyMode(e.getPlayer()); }

    /**
     * Runs for non-guests: guests whose padded box touches the mover's padded box are pushed
     * horizontally away. myBox is taken when the event fires, at the mover's current position,
     * while guests are searched for around the target location.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
    public void onNonGuestMove(PlayerMoveEvent e) {
        Player p = e.getPlayer();
        if (isGuest(p)) return; // этим без разницы
        if (e.getTo() == null) return;

        // Соберём ближайших гостей
        var nearbyGuests = p.getWorld().getNearbyPlayers(e.getTo(), NEAR, NEAR, NEAR, this::isGuest);
        if (nearbyGuests.isEmpty()) return;

        // Слегка раздуваем бокс, чтобы не липнуть в упор
        org.bukkit.util.BoundingBox myBox = p.getBoundingBox().expand(AABB_PAD);

        for (Player g : nearbyGuests) {
            // Work runs on each guest's own scheduler, so overlap is checked again there with the
            // guest's position at that time.
            g.getScheduler().run(this, __ -> {
                // Пере-снимаем актуальные позиции в Folia на тике владельца гостя
                if (!g.getBoundingBox().expand(AABB_PAD).overlaps(myBox)) return;

                Location adj = g.getLocation().clone();
                org.bukkit.util.BoundingBox gb = g.getBoundingBox().expand(AABB_PAD);
                // итеративно разъезжаемся (макс 3 шага, чтобы не зависнуть в углах)
                for (int i=0;i<3;i++) {
                    if (!gb.overlaps(myBox)) break;

                    // Moves the guest's box away from the mover's along X or Z, whichever needs
                    // the smaller shift, plus SAFE_GAP.
                    org.bukkit.util.Vector mtd = mtdHorizontal(gb, myBox, SAFE_GAP);
                    adj.add(mtd.getX(), 0.0, mtd.getZ());
                    // телепортим асинхронно на своём регионе гостя
                    g.teleportAsync(adj);
                    // The box is shifted too so the next pass tests the new position; three passes
                    // at most.
                    gb = gb.shift(mtd.getX(), 0.0, mtd.getZ());
                }
            }, null);
        }
    }


    /**
     * Each one-line handler below cancels the event when the acting player is a guest; where the
     * actor comes from an entity field, it must be a Player first.
     */
    @org.bukkit.event.EventHandler public void onBlockBreak(org.bukkit.event.block.BlockBreakEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onBlockPlace(org.bukkit.event.block.BlockPlaceEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onBlockDamage(org.bukkit.event.block.BlockDamageEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onInteract(org.bukkit.event.player.PlayerInteractEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @org.bukkit.event.EventHandler public void onBucketEmpty(org.bukkit.event.player.PlayerBucketEmptyEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onBucketFill(org.bukkit.event.player.PlayerBucketFillEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @org.bukkit.event.EventHandler public void onArmorStand(org.bukkit.event.player.PlayerArmorStandManipulateEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onEditBook(org.bukkit.event.player.PlayerEditBookEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @org.bukkit.event.EventHandler public void onSign(org.bukkit.event.block.SignChangeEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @org.bukkit.event.EventHandler public void onDrop(org.bukkit.event.player.PlayerDropItemEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onPickup(org.bukkit.event.entity.EntityPickupItemEvent e) { if (e.getEntity() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onSwap(org.bukkit.event.player.PlayerSwapHandItemsEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onItemHeld(org.bukkit.event.player.PlayerItemHeldEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onItemConsume(org.bukkit.event.player.PlayerItemConsumeEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @org.bukkit.event.EventHandler public void onInvOpen(org.bukkit.event.inventory.InventoryOpenEvent e) { if (e.getPlayer() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onInvClick(org.bukkit.event.inventory.InventoryClickEvent e) { if (e.getWhoClicked() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onInvDrag(org.bukkit.event.inventory.InventoryDragEvent e) { if (e.getWhoClicked() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onCraft(org.bukkit.event.inventory.CraftItemEvent e) { if (e.getWhoClicked() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    /**
     * Extraction itself goes ahead; only the experience it would drop is set to zero.
     */
    @org.bukkit.event.EventHandler public void onFurnace(org.bukkit.event.inventory.FurnaceExtractEvent e) { if (isGuest(e.getPlayer())) e.setExpToDrop(0); }

    @org.bukkit.event.EventHandler public void onHangingPlace(org.bukkit.event.hanging.HangingPlaceEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onHangingBreak(org.bukkit.event.hanging.HangingBreakByEntityEvent e) { if (e.getRemover() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onInteractEntity(org.bukkit.event.player.PlayerInteractEntityEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onInteractAtEntity(org.bukkit.event.player.PlayerInteractAtEntityEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    /**
     * Paired with setSleepingIgnored(true), so guests can neither sleep nor be needed to skip the
     * night.
     */
    @org.bukkit.event.EventHandler public void onBedEnter(org.bukkit.event.player.PlayerBedEnterEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onShear(org.bukkit.event.player.PlayerShearEntityEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onFish(org.bukkit.event.player.PlayerFishEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @org.bukkit.event.EventHandler public void onVehicleEnter(org.bukkit.event.vehicle.VehicleEnterEvent e) { if (e.getEntered() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onVehicleExit(org.bukkit.event.vehicle.VehicleExitEvent e) { if (e.getExited() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onVehicleDamage(org.bukkit.event.vehicle.VehicleDamageEvent e) { if (e.getAttacker() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onVehicleDestroy(org.bukkit.event.vehicle.VehicleDestroyEvent e) { if (e.getAttacker() instanceof Player p && isGuest(p)) e.setCancelled(true); }

    /**
     * Cancels every kind of damage to a guest, on top of setInvulnerable.
     */
    @org.bukkit.event.EventHandler public void onDamageToGuest(org.bukkit.event.entity.EntityDamageEvent e) { if (e.getEntity() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    @EventHandler(priority = EventPriority.HIGHEST) public void onCombust(org.bukkit.event.entity.EntityCombustEvent e) { if (e.getEntity() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    /**
     * Clearing the target as well as cancelling leaves the mob with no guest target whether the
     * cancel is honoured or not.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true) public void onTarget(org.bukkit.event.entity.EntityTargetEvent e) {
        if (e.getTarget() instanceof Player p && isGuest(p)) {
            e.setTarget(null);
            e.setCancelled(true);
        }
    }

    /**
     * Blocks damage dealt by a guest directly, by a pet whose owner is an online guest, or by a
     * projectile a guest shot.
     */
    @org.bukkit.event.EventHandler
    public void onDamageByGuest(org.bukkit.event.entity.EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player p && isGuest(p)) { e.setCancelled(true); return; }
        if (e.getDamager() instanceof org.bukkit.entity.Tameable t && t.getOwner() instanceof Player op && isGuest(op)) { e.setCancelled(true); return; }
        if (e.getDamager() instanceof org.bukkit.entity.Projectile pr && pr.getShooter() instanceof Player sp && isGuest(sp)) { e.setCancelled(true); return; }
    }

    /**
     * Moves the mover's target box out of nearby boxes horizontally, up to three times. Each pass
     * applies only the largest push (by |x|+|z|) among current overlaps, then retests; Y is never
     * changed. Returns a copy of to, unchanged when nothing overlaps.
     */
    private Location resolveOverlapsForMove(Player p, org.bukkit.Location from, org.bukkit.Location to, java.util.Collection<org.bukkit.entity.Entity> nearby) {
        double dx = to.getX() - from.getX();
        double dy = to.getY() - from.getY();
        double dz = to.getZ() - from.getZ();

        org.bukkit.util.BoundingBox me = p.getBoundingBox().shift(dx, dy, dz).expand(AABB_PAD);

        Location corrected = to.clone();

        // Иногда нужно несколько итераций, ограничимся 3
        for (int iter = 0; iter < 3; iter++) {
            // Every overlap gives a push of at least SAFE_GAP, so any overlap beats the starting
            // score of zero.
            org.bukkit.entity.Entity worst = null;
            org.bukkit.util.Vector bestMtd = null;
            double bestScore = 0.0;

            for (org.bukkit.entity.Entity ent : nearby) {
                if (ent == p) continue;
                org.bukkit.util.BoundingBox eb = ent.getBoundingBox().expand(AABB_PAD);

                if (!me.overlaps(eb)) continue;

                org.bukkit.util.Vector mtd = mtdHorizontal(me, eb, SAFE_GAP);
                // Выбираем наибольшее требуемое смещение
                double score = Math.abs(mtd.getX()) + Math.abs(mtd.getZ());
                if (score > bestScore) { bestScore = score; bestMtd = mtd; worst = ent; }
            }

            if (worst == null || bestMtd == null) break;

            // Применяем смещение к corrected
            corrected.add(bestMtd.getX(), 0.0, bestMtd.getZ());
            me = me.shift(bestMtd.getX(), 0.0, bestMtd.getZ());
        }

        return corrected;
    }

    // MTD (Minimum Translation Vector) по X/Z
    private static org.bukkit.util.Vector mtdHorizontal(org.bukkit.util.BoundingBox a, org.bukkit.util.BoundingBox b, double gap) {
        // варианты сдвига
        double left  = -( (a.getMaxX() - b.getMinX()) + gap );
        // Each option moves A just past one face of B plus gap; left and back are negative, right
        // and front positive.
        double right =  (  (b.getMaxX() - a.getMinX()) + gap );
        double back  = -( (a.getMaxZ() - b.getMinZ()) + gap );
        double front =  (  (b.getMaxZ() - a.getMinZ()) + gap );

        // выбираем минимальную по модулю перестановку, но учитываем, что нам надо «вытолкнуть» A с центра по направлению центр-к-центру
        double aCx = (a.getMinX() + a.getMaxX()) * 0.5;
        double bCx = (b.getMinX() + b.getMaxX()) * 0.5;
        double aCz = (a.getMinZ() + a.getMaxZ()) * 0.5;
        double bCz = (b.getMinZ() + b.getMaxZ()) * 0.5;

        // A is pushed to the side of B its centre lies on; equal centres choose the positive
        // direction.
        double dx = aCx < bCx ? left : right;  // от B к A
        double dz = aCz < bCz ? back : front;  // от B к A

        // берём минимальное по модулю
        if (Math.abs(dx) <= Math.abs(dz)) {
            return new org.bukkit.util.Vector(dx, 0, 0);
        } else {
            return new org.bukkit.util.Vector(0, 0, dz);
        }
    }

    @org.bukkit.event.EventHandler public void onProjectileLaunch(org.bukkit.event.entity.ProjectileLaunchEvent e) {
        if (e.getEntity().getShooter() instanceof Player p && isGuest(p)) e.setCancelled(true);
    }
    @org.bukkit.event.EventHandler public void onSplash(org.bukkit.event.entity.PotionSplashEvent e) {
        // Setting intensity to zero for every affected entity keeps the potion from acting on
        // anyone.
        if (e.getPotion().getShooter() instanceof Player p && isGuest(p)) e.getAffectedEntities().forEach(ent -> e.setIntensity(ent, 0));
    }
    @org.bukkit.event.EventHandler public void onAreaCloud(org.bukkit.event.entity.AreaEffectCloudApplyEvent e) {
        // Emptying the affected list stops the cloud from applying to anyone.
        if (e.getEntity().getSource() instanceof Player p && isGuest(p)) e.getAffectedEntities().clear();
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPetTeleport(org.bukkit.event.entity.EntityTeleportEvent e) {
        // Keeps a guest's pets from teleporting; getOwner is a Player only while the owner is
        // online.
        if (e.getEntity() instanceof Tameable t && t.getOwner() instanceof Player p && isGuest(p)) e.setCancelled(true);
    }

    @org.bukkit.event.EventHandler public void onTame(org.bukkit.event.entity.EntityTameEvent e) {
        if (e.getOwner() instanceof Player p && isGuest(p)) e.setCancelled(true);
    }
    @org.bukkit.event.EventHandler public void onBreed(org.bukkit.event.entity.EntityBreedEvent e) {
        if (e.getBreeder() instanceof Player p && isGuest(p)) e.setCancelled(true);
    }
    @org.bukkit.event.EventHandler public void onLeash(org.bukkit.event.entity.PlayerLeashEntityEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onUnleash(org.bukkit.event.player.PlayerUnleashEntityEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPhantomSpawn(CreatureSpawnEvent e) {
        // The target is read in a task on the phantom's own scheduler rather than in the event; a
        // naturally spawned phantom aimed at a guest is removed.
        if (e.getEntity() instanceof Phantom ph && e.getSpawnReason() == CreatureSpawnEvent.SpawnReason.NATURAL) {
            ph.getScheduler().run(this, __ -> {
                if (ph.getTarget() instanceof Player p && isGuest(p)) {
                    ph.remove();
                }
            }, null);
        }
    }

    @org.bukkit.event.EventHandler public void onPortal(org.bukkit.event.player.PlayerPortalEvent e) { if (isGuest(e.getPlayer())) e.setCancelled(true); }
    @org.bukkit.event.EventHandler public void onEntityPortal(org.bukkit.event.entity.EntityPortalEvent e) { if (e.getEntity() instanceof Player p && isGuest(p)) e.setCancelled(true); }
    /**
     * Only pearl, portal and chorus-fruit teleports are blocked; plugin and command teleports of
     * guests go through.
     */
    @org.bukkit.event.EventHandler public void onTeleport(org.bukkit.event.player.PlayerTeleportEvent e) {
        if (!isGuest(e.getPlayer())) return;
        PlayerTeleportEvent.TeleportCause c = e.getCause();
        if (c == PlayerTeleportEvent.TeleportCause.ENDER_PEARL
                || c == PlayerTeleportEvent.TeleportCause.NETHER_PORTAL
                || c == PlayerTeleportEvent.TeleportCause.END_PORTAL
                || "CHORUS_FRUIT".equals(c.name())) {
            e.setCancelled(true);
        }
    }

    @org.bukkit.event.EventHandler public void onIgnite(org.bukkit.event.block.BlockIgniteEvent e) {
        if (e.getIgnitingEntity() instanceof Player p && isGuest(p)) e.setCancelled(true);
    }
    /**
     * Finds the player behind primed TNT, a fireball or a wither skull and cancels the explosion
     * if that player is a guest.
     */
    @org.bukkit.event.EventHandler public void onExplosionPrime(org.bukkit.event.entity.ExplosionPrimeEvent e) {
        var ent = e.getEntity();
        Player p = null;
        if (ent instanceof TNTPrimed t && t.getSource() instanceof Player tp) p = tp;
        if (ent instanceof org.bukkit.entity.Fireball f && f.getShooter() instanceof Player fp) p = fp;
        if (ent instanceof org.bukkit.entity.WitherSkull w && w.getShooter() instanceof Player wp) p = wp;
        if (p != null && isGuest(p)) e.setCancelled(true);
    }

    /**
     * The event cannot be undone, so every criterion the guest holds for that advancement is
     * revoked right after it completes.
     */
    @org.bukkit.event.EventHandler public void onAdvancement(org.bukkit.event.player.PlayerAdvancementDoneEvent e) {
        Player p = e.getPlayer();
        if (!isGuest(p)) return;
        var adv = e.getAdvancement();
        var prog = p.getAdvancementProgress(adv);
        for (String c : prog.getAwardedCriteria()) {
            p.getAdvancementProgress(adv).revokeCriteria(c);
        }
    }

    /**
     * Console and command blocks always pass; players need op or guestmode.use. Subcommands are
     * matched first, so any other first argument is a player name to toggle.
     */
    @Override
    public boolean onCommand(CommandSender s, Command cmd, String lb, String[] args) {
        // Returning false for another command lets Bukkit show its usage.
        if (!cmd.getName().equalsIgnoreCase("guest")) return false;
        boolean allowed = !(s instanceof Player pl) || pl.isOp() || pl.hasPermission("guestmode.use");
        if (!allowed) { s.sendMessage("§cYou don't have permission to use this command."); return true; }

        if (args.length == 0) {
            s.sendMessage("§7Usage: §f/guest <player>§7 | §f/guest reload§7 | §f/guest all [except]§7 | §f/guest status");
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            reloadLists();
            for (Player pl : Bukkit.getOnlinePlayers()) applyMode(pl);
            s.sendMessage("§aConfig reloaded.");
            return true;
        }

        if (args[0].equalsIgnoreCase("status")) {
            if (allGuests) s.sendMessage("§7Mode: §a[all] in guests §7→ everyone is a guest except 'except'");
            else if (allExcept) s.sendMessage("§7Mode: §a[all] in except §7→ everyone is normal except explicit 'guests'");
            else s.sendMessage("§7Mode: §eindividual (only players listed in 'guests')");

            s.sendMessage("§7Guests (without [all]): §f" + guests.size() + " §7Except (without [all]): §f" + except.size());
            return true;
        }

        if (args[0].equalsIgnoreCase("all")) {
            // Switching a flag on switches the other off; switching it off leaves the other as it
            // is. The result is saved and every online player reapplied.
            if (args.length > 1 && args[1].equalsIgnoreCase("except")) {
                allExcept = !allExcept;
                if (allExcept) { allGuests = false; s.sendMessage("§a[all] enabled in 'except' (everyone normal, only explicit 'guests' are guests)."); }
                else s.sendMessage("§e[all] disabled in 'except'.");
            } else {
                allGuests = !allGuests;
                if (allGuests) { allExcept = false; s.sendMessage("§a[all] enabled in 'guests' (everyone is a guest except 'except')."); }
                else s.sendMessage("§e[all] disabled in 'guests'.");
            }
            saveLists();
            for (Player pl : Bukkit.getOnlinePlayers()) applyMode(pl);
            return true;
        }

        // The name need not be online; only an online exact match is updated at once, others take
        // effect on join.
        String target = args[0];
        Player targetPl = Bukkit.getPlayerExact(target);

        // The list toggled depends on the mode. Example: allGuests on and Alex not in except puts
        // Alex in except, so isGuest returns false for Alex.
        if (allExcept) {
            if (guests.contains(target)) guests.remove(target); else guests.add(target);
        } else if (allGuests) {
            if (except.contains(target)) except.remove(target); else except.add(target);
        } else {
            if (guests.contains(target)) guests.remove(target); else guests.add(target);
        }

        saveLists();
        if (targetPl != null) applyMode(targetPl);

        s.sendMessage("§7Updated mode for §f" + target + "§7.");
        return true;
    }
}
