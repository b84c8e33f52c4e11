// Stand-in for the Paper API: a player's teleport, and its cause.
package org.bukkit.event.player;

public class PlayerTeleportEvent extends PlayerEvent {
    public enum TeleportCause { ENDER_PEARL, NETHER_PORTAL, END_PORTAL, CHORUS_FRUIT, COMMAND }

    private final TeleportCause cause;

    public PlayerTeleportEvent(org.bukkit.entity.Player player, TeleportCause cause) {
        super(player);
        this.cause = cause;
    }

    public TeleportCause getCause() { return cause; }
}
