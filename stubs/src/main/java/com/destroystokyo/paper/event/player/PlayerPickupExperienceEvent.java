// Stand-in for the Paper API: a player picking up an XP orb.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.ExperienceOrb;

public class PlayerPickupExperienceEvent extends org.bukkit.event.player.PlayerEvent {
    private final ExperienceOrb orb;

    public PlayerPickupExperienceEvent(org.bukkit.entity.Player player, ExperienceOrb orb) {
        super(player);
        this.orb = orb;
    }

    public ExperienceOrb getExperienceOrb() { return orb; }
}
