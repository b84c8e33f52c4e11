// Stand-in for the Paper API: a player online.
package org.bukkit.entity;

import java.util.Map;
import java.util.TreeMap;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;

public class Player extends LivingEntity implements org.bukkit.command.CommandSender {
    public boolean op, allowFlight, flying, sleepingIgnored;
    public GameMode gameMode = GameMode.SURVIVAL;
    public String actionBar;
    public Map<String, AdvancementProgress> advancements = new TreeMap<>();

    public boolean isOp() { return op; }
    /**
     * The answer follows op alone, while Bukkit also checks attached permissions and each
     * permission's default.
     */
    public boolean hasPermission(String permission) { return op; }
    public void setGameMode(GameMode m) { gameMode = m; }
    public void setFlying(boolean f) { flying = f; }
    public void setSleepingIgnored(boolean s) { sleepingIgnored = s; }
    public void sendActionBar(String text) { actionBar = text.replaceAll("§.", ""); }
    public void sendMessage(String message) { Bukkit.server.say(name, message); }
    public AdvancementProgress getAdvancementProgress(Advancement a) { return advancements.computeIfAbsent(a.key, k -> new AdvancementProgress()); }

    public void setAllowFlight(boolean a) {
        allowFlight = a;
        if (!a) flying = false;
    }
}
