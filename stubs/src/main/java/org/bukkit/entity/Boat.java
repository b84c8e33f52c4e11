// Stand-in for the Paper API: the vehicle to spawn.
package org.bukkit.entity;

public class Boat extends Entity implements Vehicle { }
