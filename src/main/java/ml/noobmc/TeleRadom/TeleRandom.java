/*
 * Bukkit plugin that teleports players to a random spot inside per-world square bounds kept in
 * config.yml, and whose commands also change those bounds, the cooldown, the delay and the
 * build-protection switch. onCommand parses the command and calls genCoord, which draws
 * coordinates and retries by calling itself when a spot is unsafe, outside the border or
 * protected. genCoord leaves its result in the shared TP field and its failure flag in the shared
 * attempts counter, so callers must check attempts right after it and only then hand TP to
 * tpPlayer. tpPlayer records the cooldown that checkCD reads and, when a delay is set, schedules
 * the teleport, which onPlayerMove cancels through the delays map and delayedPlayers list they
 * share.
 */
package ml.noobmc.TeleRadom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TeleRandom extends JavaPlugin implements Listener {

    /**
     * Used only for the name and version in the enable and disable log lines.
     */
    PluginDescriptionFile pdfFile = this.getDescription();
    Logger log = this.getLogger();

    /**
     * ANSI escape codes that color the console log lines; only yellow, red and reset are used
     * below.
     */
    public static final String ANSI_RESET = "\u001B[0m";
    public static final String ANSI_BLACK = "\u001B[30m";
    public static final String ANSI_RED = "\u001B[31m";
    public static final String ANSI_GREEN = "\u001B[32m";
    public static final String ANSI_YELLOW = "\u001B[33m";
    public static final String ANSI_BLUE = "\u001B[34m";
    public static final String ANSI_PURPLE = "\u001B[35m";
    public static final String ANSI_CYAN = "\u001B[36m";
    public static final String ANSI_WHITE = "\u001B[37m";
    public static final String ANSI_BOLD = "\u001B[1m";

    //Cooldown
    public HashMap < String, Long > cooldowns = new HashMap < String, Long > ();

    //Delay
    public HashMap < String, Long > delays = new HashMap < String, Long > ();
    /**
     * onPlayerMove removes a name here together with its delays entry; the scheduled task needs
     * both the name here and a matching timestamp in delays before it teleports.
     */
    List < String > delayedPlayers = new ArrayList < String > ();
    /**
     * One generator shared by every coordinate draw.
     */
    Random r = new Random();
    /**
     * Result of the last genCoord call. When the search gives up it still holds the last rejected
     * spot, which is why callers check attempts before using it.
     */
    Location TP;
    /**
     * Held in ticks, 20 per second, the same way the delay command stores it. tpPlayer reads it
     * again from config before each teleport.
     */
    int delay = this.getConfig().getInt("delay");


    /**
     * Scratch values written by genCoord and by the set subcommand; because they are fields, every
     * nested genCoord call overwrites them.
     */
    int x, z, y, zMax, zMin, xMax, xMin;
    /**
     * Counts genCoord draws across its recursive calls. genCoord sets it back to 0 when it accepts
     * a spot; past 300 it stops and leaves the count high so the caller can see the failure and
     * reset it.
     */
    int attempts = 0;
    /**
     * Only ever read for the prefix. Until a reload it is the same object getConfig() returns; the
     * reload subcommand replaces it with a separately loaded copy.
     */
    FileConfiguration config;
    File cFile;

    //Basic Stuff
    @Override
    public void onEnable() {
        this.config = getConfig();

        this.saveDefaultConfig();
        this.cFile = new File(getDataFolder(), "config.yml");
        PluginManager manager = this.getServer().getPluginManager();

        manager.registerEvents(new PlayerDeathEvents(), this);

        //Cancel delayed teleport if the player moves
        manager.registerEvents(this, this);

        //Sending Messages when plugin is enabled
        log.info(ANSI_YELLOW + pdfFile.getName() + " has been Enable (ver. " + pdfFile.getVersion() + ")" + ANSI_RESET);
    }

    @Override
    public void onDisable() {
        //Sending Messages when plugin is disabled
        this.getLogger().info(ANSI_RED + pdfFile.getName() + " has been Disable!\n" + ANSI_RESET);
    }

    //Commands
    @Override
    public boolean onCommand(CommandSender theSender, Command cmd, String cmdLabel, String[] args) {

        // Any sender that is not a player needs at least a player name and a world name, whatever
        // the label; returning false lets Bukkit show the command's usage text.
        if (!(theSender instanceof Player) && args.length < 2) {
            theSender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + ChatColor.RED + "You must be a player to do that command!"));
            return false;
        }

        // rtp, random and wild are treated alike; any other label falls through to the final
        // return true.
        if (cmdLabel.equalsIgnoreCase("rtp") || cmdLabel.equalsIgnoreCase("random") || cmdLabel.equalsIgnoreCase("wild")) {

            // Console Command
            if (args.length >= 2 && !(theSender instanceof Player)) {

                // Console form: rtp <player> <world> [biome]. Each failure in this branch returns
                // without sending the console a message.
                Player tped = Bukkit.getPlayer(args[0]);
                if (null == tped) {

                    return false;
                }
                if (!tped.isOnline()) {

                    return false;
                }

                World world = this.getServer().getWorld(args[1]);

                if (null == world) {

                    return false;
                }

                // Fills TP for the target player, or leaves attempts above 300 if no spot was
                // accepted.
                genCoord(world, tped);

                //Biomes
                if (args.length == 3) {

                    // If the biome never matches, the last location drawn is used anyway after up
                    // to 101 redraws. The loop stops early when the search gives up.
                    int redraws = 0;

                    do {
                        // Biome names are the enum constant names compared ignoring case, so
                        // "plains" matches PLAINS.
                        String biomeType = TP.getBlock().getBiome().toString();
                        if (biomeType.equalsIgnoreCase(args[2]) || attempts > 300) {

                            break;

                        }

                        redraws++;
                        genCoord(world, tped);
                    } while (redraws <= 100);

                }

                // attempts above 300 means genCoord gave up; resetting it here lets the next
                // command start a fresh count.
                if (attempts > 300) {
                    attempts = 0;
                    return false;
                }

                tpPlayer(tped, TP);
                return true;
            }

            if (theSender instanceof Player) {

                Player p = (Player) theSender;

                // RTP Command
                if (args.length == 0) {

                    if (!p.hasPermission("rtp.tp")) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));
                        return false;
                    }
                    // checkCD returns true while the player must still wait and has already sent
                    // the remaining seconds, so a plain return is enough; the next condition
                    // repeats the test and can only pass here.
                    if (!p.hasPermission("rtp.bypass") && checkCD(p)) {

                        return false;
                    }
                    if (p.hasPermission("rtp.bypass") || !checkCD(p)) {

                        genCoord(p.getWorld(), p);

                        if (attempts > 300) {
                            attempts = 0;
                            return false;
                        }

                        tpPlayer(p, TP);

                    }

                }

                if (args.length > 0) {

                    // set <radius> writes a square centered on the player's position for the
                    // current world. At x 250, z -40 with radius 1000 the bounds become x
                    // -750..1250 and z -1040..960. The int casts truncate toward zero.
                    if (args[0].equalsIgnoreCase("set")) {
                        if (!p.hasPermission("rtp.set")) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));
                            return false;
                        }
                        if (args.length == 2) {

                            if (!isInteger(args[1])) {

                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.be-integer")));
                                return false;
                            }

                            World world = p.getWorld();
                            Location loc = p.getLocation();

                            int value = Integer.parseInt(args[1]);

                            this.x = (int) loc.getX();
                            this.z = (int) loc.getZ();

                            this.zMax = this.z + value;
                            this.zMin = this.z - value;
                            this.xMax = this.x + value;
                            this.xMin = this.x - value;

                            this.getConfig().set("Worlds." + world.getName() + ".zMax", this.zMax);
                            this.getConfig().set("Worlds." + world.getName() + ".zMin", this.zMin);
                            this.getConfig().set("Worlds." + world.getName() + ".xMax", this.xMax);
                            this.getConfig().set("Worlds." + world.getName() + ".xMin", this.xMin);

                            saveConfig();

                            String setmessage = getConfig().getString("message.set");
                            // The set message is sent without the prefix, with $value$ replaced by
                            // the radius.
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', setmessage.replace("$value$", Integer.toString(value))));

                        } else {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-set")));

                        }

                        return true;

                    } else if (args[0].equals("help")) {

                        help(p);

                        return true;

                    } else if (args[0].equals("reload") && p.hasPermission("rtp.reload")) {

                        // Both the prefix field and getConfig() are read again from the file.
                        reloadConfig();
                        this.config = YamlConfiguration.loadConfiguration(this.cFile);
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.reload")));

                        return true;

                    } else if (args[0].equals("tpprotection") && p.hasPermission("rtp.tpprotection")) {
                        if (args.length > 1) {

                            // Only true or false are accepted, in any letter case; parseBoolean
                            // also ignores case when mapping them.
                            if (!args[1].equalsIgnoreCase("True") && !args[1].equalsIgnoreCase("False")) {

                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-tp-protection")));

                                return false;
                            }

                            getConfig().set("tpprotection", Boolean.parseBoolean(args[1]));
                            saveConfig();

                            p.sendMessage(ChatColor.GREEN + "Settings changed !");

                            return true;

                        } else {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-tp-protection")));

                            return false;
                        }

                    } else if (args[0].equalsIgnoreCase("cooldown")) {

                        // cooldown <seconds>: checkCD treats the stored number as seconds.
                        if (args.length < 2) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-cooldown")));

                            return false;
                        }

                        if (!p.hasPermission("rtp.cooldown")) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));

                            return false;
                        }

                        if (!isInteger(args[1])) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-cooldown")));

                            return false;
                        }

                        int cd = Integer.parseInt(args[1]);

                        this.getConfig().set("cooldown", cd);

                        saveConfig();

                        //Sending to the player cooldown set
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.cooldown-set")));
                        return true;

                    } else if (args[0].equalsIgnoreCase("delay")) {

                        if (args.length < 2) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-delay")));
                            return false;
                        }

                        if (!p.hasPermission("rtp.delay")) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));
                            return false;
                        }

                        if (!isInteger(args[1])) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.usage-delay")));
                            return false;
                        }

                        int delay = Integer.parseInt(args[1]);
                        // Five seconds becomes 100 ticks; tpPlayer uses the value as the scheduler
                        // delay and divides by 20 again for its message.
                        delay = delay * 20;

                        this.getConfig().set("delay", delay);

                        saveConfig();

                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.delay-set")));
                        return true;

                    }

                    // Any other first argument followed by a second one is read as <player>
                    // <world> [biome].
                    if (args.length >= 2) {

                        Player tped = Bukkit.getPlayer(args[0]);
                        if (null == tped) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.not-online")));
                            return false;
                        }

                        // By Java precedence this is (!self && !others) || !tp: rtp.tp is always
                        // required, and rtp.tp.others is also required when the target is someone
                        // else.
                        if (!tped.equals(p) && !p.hasPermission("rtp.tp.others") || !p.hasPermission("rtp.tp")) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));
                            return false;
                        }
                        // The cooldown checked is the sender's, while tpPlayer records the
                        // cooldown of the player being moved.
                        if (!p.hasPermission("rtp.bypass") && checkCD(p)) {

                            return false;
                        }
                        if (!tped.isOnline()) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.not-online")));
                            return false;
                        }

                        World world = this.getServer().getWorld(args[1]);

                        // The word "this" picks the sender's world, replacing the result of the
                        // lookup above.
                        if (args[1].equalsIgnoreCase("this")) {

                            world = p.getWorld();

                        }

                        if (null == world) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.doesnt-exists")));
                            return false;
                        }

                        // Any one of rtp.world.<name as typed>, rtp.worlds or rtp.tp.others is
                        // enough; with "this" the first permission is rtp.world.this.
                        if (!p.hasPermission("rtp.world." + args[1]) && !p.hasPermission("rtp.worlds") && !p.hasPermission("rtp.tp.others")) {

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));
                            return false;
                        }

                        genCoord(world, tped);
                        //Biomes
                        if (args.length == 3) {

                            // Biome permissions follow the same pattern: rtp.biome.<name as
                            // typed>, rtp.biomes or rtp.tp.others.
                            if (!p.hasPermission("rtp.biome." + args[2]) && !p.hasPermission("rtp.biomes") && !p.hasPermission("rtp.tp.others")) {

                                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));
                                return false;
                            }
                            // Same bounded biome search as in the console form.
                            int redraws = 0;

                            do {
                                String biomeType = TP.getBlock().getBiome().toString();
                                if (biomeType.equalsIgnoreCase(args[2]) || attempts > 300) {

                                    break;

                                }

                                redraws++;
                                genCoord(world, tped);
                            } while (redraws <= 100);

                        }

                        if (attempts > 300) {
                            attempts = 0;

                            return false;
                        }

                        // The cooldown is checked again after the search; the condition that
                        // follows can then only pass.
                        if (!p.hasPermission("rtp.bypass") && checkCD(p)) {

                            return false;
                        }
                        if (p.hasPermission("rtp.bypass") || !checkCD(p)) {

                            tpPlayer(tped, TP);

                        }

                        return true;
                    }

                    // Reached for a single unrecognized argument, including reload or tpprotection
                    // without their permission; with two or more such arguments the branch above
                    // treats the first one as a player name instead.
                    help(p);
                }
            }
        }
        // Returning true keeps Bukkit from printing the usage text.
        return true;
    }

    //Generate Location X and Z Coords
    public void genCoord(World w, Player p) {

        // Every call, including each recursive retry, counts one attempt, so one search can
        // recurse about 300 calls deep before it gives up.
        attempts++;

        if (attempts > 300) {

            // The not-found message goes to the player being moved, not to whoever ran the
            // command.
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.not-found")));
            return;
        }

        // nextInt(max + 1 - min) + min gives a value from min to max inclusive: with xMin -100 and
        // xMax 100 it is nextInt(201) - 100, so -100..100. A world with no bounds in config reads
        // 0 for both, so every draw is 0.
        x = r.nextInt((getConfig().getInt("Worlds." + w.getName() + ".xMax") + 1) - getConfig().getInt("Worlds." + w.getName() + ".xMin")) + getConfig().getInt("Worlds." + w.getName() + ".xMin");
        z = r.nextInt((getConfig().getInt("Worlds." + w.getName() + ".zMax") + 1) - getConfig().getInt("Worlds." + w.getName() + ".zMin")) + getConfig().getInt("Worlds." + w.getName() + ".zMin");

        // y comes from getHighestBlockYAt for the column; 0.5 is added to x and z so the player
        // lands in the middle of the block.
        y = w.getHighestBlockYAt(x, z);
        TP = new Location(w, x + 0.5, y, z + 0.5);

        // Fix the Y for Nether
        if (w.getName().equalsIgnoreCase("world_nether")) {

            // In a world named world_nether the height is searched instead: it starts at y 10 and
            // climbs one block at a time, and above 90 a new column is drawn recursively and the
            // loop is left.
            y = 10;
            TP = new Location(w, x + 0.5, y, z + 0.5);

            String type = TP.getBlock().getType().toString();

            if (type != "AIR") {

                Location newy;

                do {

                    y++;
                    if (y > 90) {

                        genCoord(w, p);

                        break;

                    }

                    newy = new Location(TP.getWorld(), x, y, z);
                    type = newy.getBlock().getType().toString();

                } while (type != "AIR");

            }

        }

        // Rebuilt from the fields, which after a recursive call inside the nether loop hold that
        // call's values, so the checks below run again on them.
        TP = new Location(w, x + 0.5, y, z + 0.5);
        // TPy is the block under the feet. A spot is rejected when lava or water, flowing or
        // still, fills the feet block or the one below, or when the block below is air; each
        // rejection retries by recursion and returns at once.
        Location TPy = new Location(TP.getWorld(), TP.getX(), TP.getY() - 1, TP.getZ());
        //Lava, water and air check
        if ((TP.getWorld().getBlockAt(TP).getType().equals(Material.LAVA)) 
              || (TPy.getWorld().getBlockAt(TPy).getType().equals(Material.LAVA)) 
              || (TPy.getWorld().getBlockAt(TP).getType().equals(Material.STATIONARY_LAVA)) 
              || (TPy.getWorld().getBlockAt(TPy).getType().equals(Material.STATIONARY_LAVA)) 
              || (TP.getWorld().getBlockAt(TP).getType().equals(Material.WATER)) 
              || (TPy.getWorld().getBlockAt(TPy).getType().equals(Material.WATER)) 
              || (TPy.getWorld().getBlockAt(TP).getType().equals(Material.STATIONARY_WATER)) 
              || (TPy.getWorld().getBlockAt(TPy).getType().equals(Material.STATIONARY_WATER)) 
              || (TPy.getWorld().getBlockAt(TPy).getType().equals(Material.AIR))) {

            genCoord(w, p);
            return;
        //WorldBorder check
        } else if (isOutsideOfBorder(TP)) {
        	genCoord(w,p);
        	return;
        //Check build protection
        } else if (getConfig().getBoolean("tpprotection") && !playerHasPermission(TP, p)) {
         // Only while tpprotection is on: a spot where some plugin would stop this player from
         // breaking the block is drawn again.
         genCoord(w,p);
        return;
      
        }

        // Clearing the counter is how callers tell a found spot from a search that gave up.
        attempts = 0;
    }

    public void help(Player p) {

        // Each section is shown only with its matching permission; without rtp.help the player
        // gets only the no-permission message.
        if (p.hasPermission("rtp.help")) {
            //Sending Help Page to the player who type /rtp help
            p.sendMessage(ChatColor.GOLD + "~~~~~~{" + ChatColor.GRAY + " RandomTeleport by PluginAuthor" + ChatColor.GOLD + "}~~~~~~");

            if (p.hasPermission("rtp.tp")) {

                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.rtp-help")));

            }

            // Shown for any of the three permissions that the <player> <world> [biome] form
            // accepts.
            if (p.hasPermission("rtp.tp.others") || p.hasPermission("rtp.worlds") || p.hasPermission("rtp.biomes")) {
                // Help for others
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.rtp-others-help")));

            }

            if (p.hasPermission("rtp.set")) {

                // Help for set command
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.set-help")));

            }
            if (p.hasPermission("rtp.cooldown")) {

                //Help for cooldown command
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.cooldown-help")));

            } 
            if (p.hasPermission("rtp.delay")) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.delay-help")));
            }

            if (p.hasPermission("rtp.reload")) {
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.reload-help")));

            }
            if (p.hasPermission("rtp.tpprotection")) {

                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.tp-protection-help")));

            }

        } else {

            // No Perms help
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.no-permission")));

        }
    }

    /**
     * Returns true while the player must still wait, after telling them how long; a player with no
     * entry, or whose wait is over, gets false.
     */
    public boolean checkCD(Player p) {
        int cooldownTime = getConfig().getInt("cooldown");

        //If the player has teleported recently
        if (cooldowns.containsKey(p.getName())) {

            // Both times are cut to whole seconds before subtracting: a stored 1,000,000 ms is
            // 1000 s, and with cooldown 60 and now at 1,030,500 ms (1030 s) this leaves 30.
            long secondsLeft = ((cooldowns.get(p.getName()) / 1000) + cooldownTime) - (System.currentTimeMillis() / 1000);

            // With cooldown 0 the result stays at most 0 as long as the clock has not gone back,
            // so the player is not blocked.
            if (secondsLeft > 0) {
                //Sending Message To the player for Cannot use this.
                String cantusemessage = config.getString("prefix") + getConfig().getString("message.cant-use");
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', cantusemessage.replace("$secondsLeft$", Long.toString(secondsLeft))));

                return true;
            }
        }

        return false;
    }

    /**
     * Cancels a pending delayed teleport once the player's position changes.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {

        Location from = e.getFrom();
        Location to = e.getTo();

        // Coordinates are compared exactly, so turning the head alone leaves x, y and z equal and
        // is ignored.
        if (from.getX() == to.getX() && from.getY() == to.getY() && from.getZ() == to.getZ()) {

            return;

        }

        Player p = e.getPlayer();

        if (delays.containsKey(p.getName())) {

            if (delayedPlayers.contains(p.getName())) {

                // Removing both entries makes the scheduled task skip the teleport.
                delayedPlayers.remove(p.getName());
                delays.remove(p.getName());
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.cancel")));

            }

            return;
        }

    }

    /**
     * Teleports p to loc either at once or after the configured delay in ticks; callers pass TP
     * from a genCoord run whose attempts check passed.
     */
    public void tpPlayer(Player p, Location loc) {

        // Operators get no cooldown entry. The time is stored when the request is made, so it
        // counts even if a delayed teleport is later cancelled by moving.
        if (!p.isOp()) {

            cooldowns.put(p.getName(), System.currentTimeMillis());

        }

        delay = getConfig().getInt("delay");

        if (delay > 0) {

            String delaystart = config.getString("prefix") + getConfig().getString("message.delay-start");
            // 100 ticks shows as 5; integer division drops any part of a second, so 30 ticks shows
            // as 1.
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', delaystart.replace("$delay$", Integer.toString(delay / 20))));

            // The start time works as a token: a later request for the same player overwrites it
            // in delays, and this task then finds a different value and does nothing.
            long started = System.currentTimeMillis();
            this.delayedPlayers.add(p.getName());
            delays.put(p.getName(), started);

            this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

                @Override
                public void run() {

                    // Teleport only if the move listener has not cleared this player in the
                    // meantime and no later request has replaced this one.
                    if (TeleRandom.this.delayedPlayers.contains(p.getName())) {

                        if (Long.valueOf(started).equals(TeleRandom.this.delays.get(p.getName()))) {

                        	// Only the delays entry is cleared here; the name stays in
                        	// delayedPlayers.
                        	TeleRandom.this.delays.remove(p.getName());
                            p.teleport(loc);
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.teleport") + ChatColor.GOLD + " X: " + ChatColor.GREEN + loc.getBlockX() + ChatColor.GOLD + " Y: " + ChatColor.GREEN + loc.getBlockY() + ChatColor.GOLD + " Z: " + ChatColor.GREEN + loc.getBlockZ()));

                            PotionEffect speed = PotionEffectType.SPEED.createEffect(609, 1);
                            p.addPotionEffect(speed, true);

                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString("prefix") + getConfig().getString("message.effect")));
                        }
                    }
                }
            }, delay);

        } else {

            // With no delay the teleport is immediate, and the message has neither the prefix nor
            // the coordinates.
            p.teleport(loc);
            p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("message.teleport")));
        }

    }

    /**
     * True when parseInt accepts s, meaning an optional sign and decimal digits within int range,
     * so "2147483648", "1.5", "" and null all give false.
     */
    public static boolean isInteger(String s) {

        try {

            Integer.parseInt(s);

        } catch (NumberFormatException e) {

            return false;

        } catch (NullPointerException e) {

            return false;

        }

        // only got here if we didn't return false
        return true;
    }
    //WorldBorder check
    public boolean isOutsideOfBorder(Location loc) {
        // A point is outside when it passes any edge of the square border: with size 2000 and
        // center x 100, half is 1000 and x must stay within -900..1100. A point exactly on an edge
        // counts as inside.
        WorldBorder border = loc.getWorld().getWorldBorder();

        double x = loc.getX();
        double z = loc.getZ();

        // getSize() is the full side length; compare against half of it
        double size = border.getSize() / 2;
        double xcenter = border.getCenter().getX();
        double zcenter = border.getCenter().getZ();

        if (x > size + xcenter || (-x) > size - xcenter || z > size + zcenter || (-z) > size - zcenter) {
           
                 return true;
           
        } else {

            return false;

        }

    }
    /**
     * Asks every listening plugin whether this player may break the block at location by firing a
     * new BlockBreakEvent; a cancel from any of them counts as no permission. Only the event is
     * dispatched here, and the block itself is not broken.
     */
    public boolean playerHasPermission(Location location, Player player){

    	BlockBreakEvent testEvent= new BlockBreakEvent(location.getBlock(), player);
    Bukkit.getPluginManager().callEvent(testEvent);

    if(testEvent.isCancelled()){
        return false;
    }else{
        return true;
    }

    }

}
