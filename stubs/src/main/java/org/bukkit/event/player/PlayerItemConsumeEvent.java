// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerItemConsumeEvent extends PlayerEvent {
    public PlayerItemConsumeEvent(org.bukkit.entity.Player player) { super(player); }
}
