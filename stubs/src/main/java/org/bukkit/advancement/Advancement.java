// Stand-in for the Paper API: an advancement, whose one criterion is its key.
package org.bukkit.advancement;

public class Advancement {
    public final String key;

    public Advancement(String key) { this.key = key; }

    @Override
    public String toString() { return key; }
}
