// Stands in for the Bukkit API's Biome (1.12 names): the biomes that the terrain uses.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, OCEAN, HELL
}
