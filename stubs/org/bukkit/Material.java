// Stands in for the Bukkit API's Material (1.12 names): the block types that the terrain uses.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS, SAND, NETHERRACK, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA
}
