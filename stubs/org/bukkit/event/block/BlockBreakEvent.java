// Stands in for the Bukkit API's BlockBreakEvent: a player breaking a block, which a listener may cancel.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockBreakEvent extends Event {

    private final Block block;
    private boolean cancelled;

    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
