// Stands in for the Bukkit API's World: plain generated terrain, any block of which can be changed.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * "world" is solid up to y 64, STONE under a top block set by the biome of each 16x16 chunk: GRASS
 * in PLAINS, SAND in DESERT, STATIONARY_WATER in OCEAN. "world_nether" is NETHERRACK from y 0 to
 * 127 with an AIR layer from y 32 to 63.
 */
public class World {

    private static final Biome[] BIOMES = {Biome.PLAINS, Biome.DESERT, Biome.OCEAN};

    private final String name;
    private final boolean nether;
    private final WorldBorder border = new WorldBorder(this);
    private final Map<List<Integer>, Material> changed = new HashMap<>();

    public World(String name) {
        this.name = name;
        this.nether = name.endsWith("_nether");
    }

    public String getName() {
        return name;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The y of the highest block that is not AIR, or 0 when there is none. */
    public int getHighestBlockYAt(int x, int z) {
        for (int y = 255; y > 0; y--) {
            if (getType(x, y, z) != Material.AIR) {
                return y;
            }
        }
        return 0;
    }

    public Biome getBiome(int x, int z) {
        return nether ? Biome.HELL : BIOMES[Math.floorMod(Math.floorDiv(x, 16) + Math.floorDiv(z, 16), 3)];
    }

    public Material getType(int x, int y, int z) {
        Material type = changed.get(Arrays.asList(x, y, z));
        if (type != null) {
            return type;
        }
        if (nether) {
            return y < 0 || y > 127 || (y >= 32 && y <= 63) ? Material.AIR : Material.NETHERRACK;
        }
        if (y < 0 || y > 64) {
            return Material.AIR;
        }
        if (y < 64) {
            return Material.STONE;
        }
        switch (getBiome(x, z)) {
            case DESERT:
                return Material.SAND;
            case OCEAN:
                return Material.STATIONARY_WATER;
            default:
                return Material.GRASS;
        }
    }

    public void setType(int x, int y, int z, Material type) {
        changed.put(Arrays.asList(x, y, z), type);
    }
}
