// Stand-in for the Paper API: the criteria a player was awarded for one advancement.
package org.bukkit.advancement;

import java.util.Set;
import java.util.TreeSet;

public class AdvancementProgress {
    public final Set<String> awarded = new TreeSet<>();

    public Set<String> getAwardedCriteria() { return new TreeSet<>(awarded); }

    public void revokeCriteria(String criterion) { awarded.remove(criterion); }

    @Override
    public String toString() { return awarded.toString(); }
}
