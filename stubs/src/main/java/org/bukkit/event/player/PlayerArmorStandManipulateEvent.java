// Stand-in for the Paper API.
package org.bukkit.event.player;

public class PlayerArmorStandManipulateEvent extends PlayerEvent {
    public PlayerArmorStandManipulateEvent(org.bukkit.entity.Player player) { super(player); }
}
