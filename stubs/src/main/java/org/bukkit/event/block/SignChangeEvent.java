// Stand-in for the Paper API.
package org.bukkit.event.block;

public class SignChangeEvent extends org.bukkit.event.player.PlayerEvent {
    public SignChangeEvent(org.bukkit.entity.Player player) { super(player); }
}
