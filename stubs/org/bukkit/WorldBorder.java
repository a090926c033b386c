// Stands in for the Bukkit API's WorldBorder: a square of side getSize() around getCenter().
package org.bukkit;

public class WorldBorder {

    private final World world;
    private double size = 60000000;
    private double centerX, centerZ;

    public WorldBorder(World world) {
        this.world = world;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public Location getCenter() {
        return new Location(world, centerX, 0, centerZ);
    }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }
}
