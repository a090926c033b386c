package ml.noobmc.TeleRadom;

import org.bukkit.event.Listener;

/**
 * Registered by TeleRandom on enable. It handles no event yet.
 */
public class PlayerDeathEvents implements Listener {

}
