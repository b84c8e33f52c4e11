// Stand-in for the Paper API.
package org.bukkit.potion;

/**
 * Only two types here; Bukkit's is a class with many types.
 */
public enum PotionEffectType { INVISIBILITY, GLOWING }
