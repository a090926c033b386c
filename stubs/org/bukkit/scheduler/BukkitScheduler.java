// Stands in for the Bukkit API's BukkitScheduler: runs tasks on the server's tick clock.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private long currentTick;
    private final Map<Runnable, Long> dueTicks = new LinkedHashMap<>();

    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        dueTicks.put(task, currentTick + delay);
    }

    /** Lets that many ticks pass, running each task in the tick it is due. */
    public void runTicks(int ticks) {
        for (int t = 0; t < ticks; t++) {
            currentTick++;
            for (Map.Entry<Runnable, Long> entry : new ArrayList<>(dueTicks.entrySet())) {
                if (entry.getValue() <= currentTick) {
                    dueTicks.remove(entry.getKey());
                    entry.getKey().run();
                }
            }
        }
    }
}
