/*
 * Runs the GuestMode plug-in end to end through a Server fed text console lines, and checks its
 * behaviour only by the text that server prints. Each test gets a fresh Server loaded into its own
 * temporary folder, where the plug-in keeps config.yml with the guests and except lists. The run
 * helper clears the captured output before feeding lines, so each assertion sees only what its own
 * lines printed. The tests toggle guests with /guest, spawn, move and tick entities, fire named
 * events, and read state back through show lines.
 */
package me.galvalin.guestmode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the stand-in server as its console does: loaded by plugin.yml, then console lines.
class GuestModeTest {
    /**
     * JUnit makes a new folder for each test, so lists saved by one test never reach another.
     */
    @TempDir
    File dir;
    private Server server;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        // Autoflush with UTF-8 lets the captured bytes decode back to the same text, including the
        // ghost emoji in the action bar.
        server.out = new PrintStream(out, true, StandardCharsets.UTF_8);
        // Loading comes after out is set, so anything printed on enable is captured as well.
        server.load(getClass().getClassLoader(), dir);
    }

    private String run(String... lines) {
        // Without this reset, text left by earlier lines could satisfy a later check.
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Checks containment only, not order: has("b a", "a", "b") passes, so tests that need an order
     * compare indexOf themselves.
     */
    private static void has(String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), () -> "no '" + part + "' in:\n" + text);
    }

    private String config() throws IOException { return Files.readString(new File(dir, "config.yml").toPath()); }

    /**
     * Sends "event <args>" and reads the report; a "can't read" answer fails the test, so a
     * mistyped event line cannot pass as not cancelled, and any other output lacking "not
     * cancelled" counts as cancelled.
     */
    private boolean cancelled(String event) {
        String said = run("event " + event);
        assertFalse(said.contains("can't read"), said);
        return !said.contains("not cancelled");
    }

    @Test
    void startReadsTheListsAndAppliesThemAndStopTurnsSleepingIgnoredOff() throws Exception {
        // A first load writes both lists, empty.
        assertEquals("guests: []\nexcept: []\n", config());
        // The edited file needs a second server, because the one from start has already loaded the
        // defaults.
        Files.writeString(new File(dir, "config.yml").toPath(), "guests: [Ann]\nexcept: []\n");
        server = new Server();
        server.out = new PrintStream(out, true, StandardCharsets.UTF_8);
        // Ann joins before load, so enabling must apply the saved list to a player who is already
        // online.
        run("join Ann");
        server.load(getClass().getClassLoader(), dir);
        has(out.toString(StandardCharsets.UTF_8), "GuestMode enabled. Guests: 1");
        has(run("show Ann"), "gameMode=ADVENTURE", "sleepingIgnored=true");
        // After stop, a mob spawned near Ann and three ticks bring no effects, and sleepingIgnored
        // is set back.
        has(run("stop", "spawn z Mob 1 64 1", "tick 3", "show Ann"), "stopped", "effects={}", "sleepingIgnored=false");
    }

    @Test
    void guestTogglesANameAndSavesIt() throws Exception {
        // Toggling the same name twice leaves the guests list empty again.
        has(run("join Ann", "/guest Ann", "show Ann"), "CONSOLE: Updated mode for Ann.", "gameMode=ADVENTURE");
        has(config(), "guests:\n- Ann\n");
        has(run("/guest Ann", "show Ann"), "gameMode=SURVIVAL");
        has(config(), "guests: []");
    }

    @Test
    void allAndAllExceptTurnEachOtherOffAndSaveAllFirst() throws Exception {
        run("join Ann", "join Ben", "/guest Ann");
        has(run("/guest all", "show Ben"), "gameMode=ADVENTURE");
        // The literal entry [all] is saved quoted, ahead of Ann.
        has(config(), "guests:\n- '[all]'\n- Ann\n");
        // "all except" moves [all] from guests to except and keeps Ann by name, so Ann stays a
        // guest and Ben stops being one.
        has(run("/guest all except", "show Ann", "show Ben"), "Ann {", "gameMode=ADVENTURE", "Ben {", "gameMode=SURVIVAL");
        has(config(), "guests:\n- Ann\nexcept:\n- '[all]'\n");
    }

    @Test
    void statusTellsTheModeAndTheCounts() {
        // Both counts leave out the [all] entry itself.
        has(run("/guest Ann", "/guest status"), "Mode: individual", "Guests (without [all]): 1 Except (without [all]): 0");
        has(run("/guest all", "/guest status"), "Mode: [all] in guests");
    }

    @Test
    void reloadTakesTheEditedFile() throws Exception {
        run("join Ann", "join Ben");
        Files.writeString(new File(dir, "config.yml").toPath(), "guests: [all]\nexcept: [Ben]\n");
        String said = run("/guest reload", "show Ann", "show Ben");
        has(said, "Config reloaded.");
        // Ann's ADVENTURE must come before Ben's block and the last SURVIVAL after it: [all] makes
        // Ann a guest while the except entry keeps Ben out.
        assertTrue(said.indexOf("gameMode=ADVENTURE") < said.indexOf("Ben {") && said.lastIndexOf("gameMode=SURVIVAL") > said.indexOf("Ben {"), said);
    }

    @Test
    void onlyOpsAndTheConsoleMayUseTheCommand() {
        // Ann has joined but is not an op; replies are prefixed with the name of whoever receives
        // them.
        has(run("join Ann", "Ann /guest"), "Ann: You don't have permission to use this command.");
        has(run("op Ann", "Ann /guest"), "Ann: Usage: /guest <player>");
        has(run("/guest"), "CONSOLE: Usage:");
    }

    @Test
    void aGuestIsAGhostAndOthersAreNot() {
        has(run("join Ann", "/guest Ann", "show Ann"), "invulnerable=true", "collidable=false", "pickup=false",
                "allowFlight=true, flying=true, sleepingIgnored=true, gameMode=ADVENTURE, actionBar=👻 Guest mode is ON");
        has(run("/guest Ann", "show Ann"), "invulnerable=false", "collidable=true", "pickup=true",
                "allowFlight=false, flying=false, sleepingIgnored=false, gameMode=SURVIVAL, actionBar=Guest mode is OFF");
    }

    @Test
    void exceptOutranksAllAndAllExceptLeavesOnlyTheListedGuests() throws Exception {
        run("join Ann", "join Ben", "/guest Ann", "/guest all", "/guest Ann");
        has(config(), "except:\n- Ann\n");
        has(run("show Ann"), "gameMode=SURVIVAL");
        // Ann is in both lists, yet under "all except" she is a guest again and Ben is not.
        has(run("/guest all except", "show Ann", "show Ben"), "Ann {", "gameMode=ADVENTURE", "Ben {", "gameMode=SURVIVAL");
    }

    @Test
    void aMobNearAGuestMakesItInvisibleAndGlowingWhileANonGuestSeesIt() {
        // An armor stand is living but not a Mob, so it causes no effect.
        has(run("join Gina", "/guest Gina", "spawn s ArmorStand 1 64 1", "tick 2", "show Gina"), "effects={}");
        has(run("spawn z Mob 3 64 3", "tick 2", "show Gina"), "effects={INVISIBILITY=");
        // Glowing comes only once a non-guest is online, here Hal, who stands far off at 20 64 20.
        has(run("join Hal", "move Hal 20 64 20", "tick 1", "show Gina"), "INVISIBILITY=", "GLOWING=");
        has(run("move z 30 64 30", "tick 1", "show Gina"), "effects={}");
    }

    @Test
    void aWorldWithOnlyGuestsFreezesUntilANonGuestJoins() {
        // With only guests online, the world's rules are switched off and the mob is held without
        // gravity or AI.
        has(run("join Gina", "/guest Gina", "spawn z Mob 3 64 3", "tick 20", "show world", "show z"),
                "{doDaylightCycle=false, doMobSpawning=false, doWeatherCycle=false, randomTickSpeed=0} frozen=true", "gravity=false, invulnerable=true", "ai=false");
        // Hal's joining restores the rules, with randomTickSpeed back at 3.
        has(run("join Hal", "tick 20", "show world", "show z"),
                "{doDaylightCycle=true, doMobSpawning=true, doWeatherCycle=true, randomTickSpeed=3} frozen=false", "gravity=true, invulnerable=false", "ai=true");
    }

    @Test
    void anOrbNearOnlyGuestsIsHeldWhereItSpawnedUntilANonGuestTakesIt() {
        run("join Gina", "/guest Gina", "join Hal", "move Hal 50 64 50", "spawn orb ExperienceOrb 1 64 1");
        // Moved away with only guests near, the orb is put back at its spawn point with no
        // velocity.
        has(run("move orb 2 64 1", "tick 1", "show orb"), "location=1.00 64.00 1.00", "velocity=0.0 0.0 0.0, gravity=false");
        assertTrue(cancelled("PlayerPickupExperienceEvent Gina orb"));
        assertFalse(cancelled("PlayerPickupExperienceEvent Hal orb"));
        // Once Hal's pickup has gone through, the orb stays where it was moved.
        has(run("move orb 2 64 1", "tick 1", "show orb"), "location=2.00 64.00 1.00");
        has(run("move Hal 2 64 2", "tick 1", "show orb"), "gravity=true");
    }

    @Test
    void aGuestLandsOnEntitiesIsPushedOutOfThemAndIsPushedAsideByNonGuests() {
        // At x 2.8 Gina's box overlaps the mob's box, which spans x 2.7 to 3.3, so she is moved
        // out of it.
        has(run("join Gina", "/guest Gina", "spawn z Mob 3 64 3", "move Gina 2.8 64 3"), "Gina at 2.24 64.00 3.00");
        // She ends above the mob's box top of 64 + 1.8 = 65.8.
        has(run("move Gina 3 63 3"), "Gina at 3.00 65.95 3.00");
        run("move Gina 0.3 64 0", "join Hal");
        // Hal at x 0.2 overlaps Gina at 0.3, and the tick moves Gina, not Hal, out to 0.76.
        has(run("move Hal 0.2 64 0", "tick 1", "show Gina"), "location=0.76 64.00 0.00");
    }

    @Test
    void aPhantomAfterAGuestIsRemoved() {
        // The last argument sets each phantom's target; only the one aimed at guest Gina is
        // removed.
        run("join Gina", "/guest Gina", "join Hal", "spawn p1 Phantom 5 70 5 Gina", "spawn p2 Phantom 5 70 5 Hal", "tick 1");
        has(run("show p1", "show p2"), "p1 {", "removed=true", "p2 {", "removed=false");
    }

    @Test
    void aGuestsActionsAreCancelledAndOthersAreNot() {
        run("join Ann", "join Ben", "/guest Ann");
        // Each action must be cancelled for guest Ann and left alone for Ben.
        for (String event : new String[] { "BlockBreakEvent", "PlayerFishEvent", "InventoryClickEvent", "InventoryOpenEvent", "HangingBreakByEntityEvent",
                "VehicleEnterEvent", "EntityPickupItemEvent", "EntityCombustEvent", "EntityBreedEvent", "BlockIgniteEvent", "EntityPortalEvent" }) {
            assertTrue(cancelled(event + " Ann"), event);
            assertFalse(cancelled(event + " Ben"), event);
        }
    }

    @Test
    void aGuestGetsNoFurnaceXp() {
        run("join Ann", "join Ben", "/guest Ann");
        has(run("event FurnaceExtractEvent Ann 7"), "exp: 7 -> 0");
        // Exact equality proves Ben's extract prints nothing beyond the not-cancelled line.
        assertEquals("FurnaceExtractEvent not cancelled\n", run("event FurnaceExtractEvent Ben 7"));
    }

    @Test
    void aGuestIsNoTarget() {
        run("join Ann", "join Ben", "/guest Ann", "spawn z Mob 1 64 1");
        // The target is cleared as well as the event being cancelled.
        has(run("event EntityTargetEvent z Ann"), "cancelled, target: Ann -> null");
        assertFalse(cancelled("EntityTargetEvent z Ben"));
    }

    @Test
    void aGuestsPotionsAndCloudsAffectNoOne() {
        run("join Ann", "join Ben", "/guest Ann", "spawn p1 ThrownPotion 1 64 1 Ann", "spawn p2 ThrownPotion 1 64 1 Ben",
                "spawn c1 AreaEffectCloud 1 64 1 Ann", "spawn c2 AreaEffectCloud 1 64 1 Ben");
        // A guest's splash leaves every entity, Ben included, unaffected.
        has(run("event PotionSplashEvent p1"), "intensity: {Ann=1.0, Ben=1.0} -> {}");
        has(run("event AreaEffectCloudApplyEvent c1"), "affected: [Ann, Ben] -> []");
        assertEquals("PotionSplashEvent not cancelled\nAreaEffectCloudApplyEvent not cancelled\n", run("event PotionSplashEvent p2", "event AreaEffectCloudApplyEvent c2"));
    }

    @Test
    void aGuestTeleportsOnlyByOtherCauses() {
        run("join Ann", "join Ben", "/guest Ann");
        // Only these causes are blocked; a COMMAND teleport still goes through.
        for (String cause : new String[] { "ENDER_PEARL", "NETHER_PORTAL", "END_PORTAL", "CHORUS_FRUIT" }) assertTrue(cancelled("PlayerTeleportEvent Ann " + cause), cause);
        assertFalse(cancelled("PlayerTeleportEvent Ann COMMAND"));
        assertFalse(cancelled("PlayerTeleportEvent Ben ENDER_PEARL"));
    }

    @Test
    void noDamageToOrByAGuest() {
        run("join Ann", "join Ben", "join Cy", "/guest Ann", "spawn z Mob 1 64 1");
        // Cancelled when the guest is the one hit and when the guest is the one hitting.
        assertTrue(cancelled("EntityDamageByEntityEvent z Ann"));
        assertTrue(cancelled("EntityDamageByEntityEvent Ann Ben"));
        assertFalse(cancelled("EntityDamageByEntityEvent Ben Cy"));
    }

    @Test
    void aGuestsPetsProjectilesAndTntAreStopped() {
        run("join Ann", "join Ben", "join Cy", "/guest Ann");
        // The prefix a marks entities owned, shot or lit by guest Ann, and b those of Ben; the
        // last argument makes Ann or Ben the owner, shooter or source.
        for (String type : new String[] { "Wolf", "Projectile", "TNTPrimed", "Fireball", "WitherSkull" }) run("spawn a" + type + " " + type + " 1 64 1 Ann", "spawn b" + type + " " + type + " 1 64 1 Ben");
        for (String who : new String[] { "a", "b" }) {
            // Every check below must come out cancelled exactly for Ann's entities.
            boolean guest = who.equals("a");
            assertEquals(guest, cancelled("EntityDamageByEntityEvent " + who + "Wolf Cy"));
            assertEquals(guest, cancelled("EntityDamageByEntityEvent " + who + "Projectile Cy"));
            assertEquals(guest, cancelled("EntityTeleportEvent " + who + "Wolf"));
            assertEquals(guest, cancelled("ProjectileLaunchEvent " + who + "Fireball"));
            for (String type : new String[] { "TNTPrimed", "Fireball", "WitherSkull" }) assertEquals(guest, cancelled("ExplosionPrimeEvent " + who + type), type);
        }
    }

    @Test
    void aGuestsAdvancementsAreRevoked() {
        run("join Ann", "join Ben", "/guest Ann", "event PlayerAdvancementDoneEvent Ann story/mine_stone", "event PlayerAdvancementDoneEvent Ben story/mine_stone");
        // Ann's awarded criteria are revoked to an empty set, while Ben keeps his.
        has(run("show Ann", "show Ben"), "advancements={story/mine_stone=[]}", "advancements={story/mine_stone=[story/mine_stone]}");
    }
}
