// Stand-in for the Paper API: a player's advancement, whose criteria the server awards before it announces it.
package org.bukkit.event.player;

import org.bukkit.advancement.Advancement;

public class PlayerAdvancementDoneEvent extends PlayerEvent {
    private final Advancement advancement;

    public PlayerAdvancementDoneEvent(org.bukkit.entity.Player player, Advancement advancement) {
        super(player);
        this.advancement = advancement;
        player.getAdvancementProgress(advancement).awarded.add(advancement.key);
    }

    public Advancement getAdvancement() { return advancement; }
}
