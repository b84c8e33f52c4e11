// Stand-in for the Paper API.
package org.bukkit.entity;

public class WitherSkull extends Fireball { }
