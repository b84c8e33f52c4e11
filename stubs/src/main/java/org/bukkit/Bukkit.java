// Stand-in for the Paper API: static access to the running stand-in server.
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Player;

public class Bukkit {
    public static Server server;

    public static List<Player> getOnlinePlayers() { return server.world.getPlayers(); }

    public static io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler getGlobalRegionScheduler() { return server.scheduler; }

    public static List<World> getWorlds() { return List.of(server.world); }

    public static Player getPlayerExact(String name) {
        // Names match case-sensitively here, while Bukkit's getPlayerExact ignores case.
        for (Player p : getOnlinePlayers()) if (p.getName().equals(name)) return p;
        return null;
    }
}
