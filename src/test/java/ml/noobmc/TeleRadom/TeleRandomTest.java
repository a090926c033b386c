/*
 * Runs the TeleRandom plug-in through the test Server. Before each test, a fresh Server in a new
 * temporary plugins folder loads and enables the plug-in, and Steve joins "world". Each test then
 * sends commands as Steve or as the console. It checks where players end up, what the config holds
 * or has saved, and which configured messages arrived, using text() and got(). Settings changed by
 * one test never reach the next, because each test gets a new folder, server and plug-in. Delayed
 * teleports run only when a test advances the scheduler with runTicks.
 */
package ml.noobmc.TeleRadom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server, as the console start does. */
class TeleRandomTest {

    /**
     * JUnit makes a new empty folder for each test, and the plug-in's config.yml is written under
     * TeleRandom inside it.
     */
    @TempDir
    File plugins;
    Server server;
    TeleRandom plugin;
    World world;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        // Building a Server also makes it the one that Bukkit's static methods return, which
        // Player.isOnline and Player.move rely on.
        server = new Server(plugins);
        // Reads plugin.yml, registers each command with its aliases, then calls onEnable.
        plugin = (TeleRandom) server.loadPlugin();
        world = server.getWorld("world");
        // Steve starts at 0.5, 65, 0.5, because chunk 0,0 of world is PLAINS with its GRASS top at
        // y 64.
        steve = server.join("Steve");
    }

    /** The configured message, coloured, with its placeholder (if any) filled. */
    String text(String key, String value) {
        // Any $word$ placeholder becomes value, then &-codes become colour codes. For example,
        // "&cWait $time$ s" with "60" gives "§cWait 60 s". A key missing from the config throws
        // NullPointerException. Value is a regex replacement, so it must not hold $ or \.
        return ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(key).replaceAll("\\$\\w+\\$", value));
    }

    boolean got(Player p, String key) {
        // With no value, placeholders are dropped and only the fixed text is matched.
        return got(p, key, "");
    }

    boolean got(Player p, String key, String value) {
        // contains lets the configured prefix sit in front of the text. The whole history is
        // searched, so a message from an earlier command in the same test also matches.
        return p.getMessages().stream().anyMatch(m -> m.contains(text(key, value)));
    }

    /** The square searched in world: x from 0 to xMax, z 0. */
    void square(int xMax) {
        // This changes the loaded config only; nothing is saved. With zMin and zMax at 0, the
        // search is the single row z 0. For xMax under 16, every block lies in chunk 0, which is
        // PLAINS with GRASS on top.
        plugin.getConfig().set("Worlds.world.xMin", 0);
        plugin.getConfig().set("Worlds.world.xMax", xMax);
        plugin.getConfig().set("Worlds.world.zMin", 0);
        plugin.getConfig().set("Worlds.world.zMax", 0);
    }

    // Job 1
    @Test
    void enablesSavesConfigAndLogs() throws Exception {
        List<String> lines = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                lines.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Catches the plug-in's log lines. The finally block removes the handler so it stops
        // collecting after this test.
        Logger.getLogger("TeleRandom").addHandler(handler);
        try {
            // This server lives in its own subfolder, so its config.yml can only come from this
            // enable. Building it also repoints Bukkit's static server away from the one start()
            // made.
            Server other = new Server(new File(plugins, "other"));
            other.loadPlugin();
            other.shutdown();
        } finally {
            Logger.getLogger("TeleRandom").removeHandler(handler);
        }
        assertTrue(new File(plugins, "other/TeleRandom/config.yml").isFile());
        // Index 0 must be the enable line and index 1 the disable line, so any log line between
        // them fails the test.
        assertTrue(lines.get(0).contains("TeleRandom has been Enable (ver. 1.0)"), lines.toString());
        assertTrue(lines.get(1).contains("TeleRandom has been Disable!"), lines.toString());
    }

    // Job 2
    @Test
    void rtpTeleportsToASafeSpotThenWaitsForTheCooldown() {
        steve.addPermission("rtp.tp");
        server.dispatchCommand(steve, "/wild");
        Location spot = steve.getLocation();
        // The half allows for the .5 that centres a player on a block, as the x values 4.5 and 7.5
        // in later tests show.
        assertTrue(Math.abs(spot.getX()) <= 1000.5 && Math.abs(spot.getZ()) <= 1000.5, spot.toString());
        // The block at the spot's own y must be GRASS or SAND, so an OCEAN chunk, topped with
        // STATIONARY_WATER, never qualifies.
        assertTrue(Arrays.asList(Material.GRASS, Material.SAND).contains(spot.getBlock().getType()), spot.toString());
        assertTrue(got(steve, "message.teleport"));

        server.dispatchCommand(steve, "/rtp");
        // assertSame checks that this is the very same Location object, which proves no teleport
        // happened at all.
        assertSame(spot, steve.getLocation());
        // Either 60 or 59 is accepted because a second may tick over between the two commands.
        assertTrue(got(steve, "message.cant-use", "60") || got(steve, "message.cant-use", "59"), steve.getMessages().toString());

        steve.addPermission("rtp.bypass");
        server.dispatchCommand(steve, "/rtp");
        assertFalse(spot == steve.getLocation());
    }

    @Test
    void rtpNeedsItsPermission() {
        Location start = steve.getLocation();
        server.dispatchCommand(steve, "/rtp");
        assertSame(start, steve.getLocation());
        assertTrue(got(steve, "message.no-permission"));
    }

    // Job 3
    @Test
    void delayedTeleportIsCancelledByAMoveButNotByAHeadTurn() {
        // 40 ticks is 2 seconds at 20 ticks a second, which is the "2" the start message must
        // show.
        plugin.getConfig().set("delay", 40);
        // As an op, Steve holds every permission, including rtp.bypass.
        steve.setOp(true);
        Location start = steve.getLocation();
        server.dispatchCommand(steve, "/rtp");
        assertTrue(got(steve, "message.delay-start", "2"));
        Location walked = new Location(world, start.getX() + 1, start.getY(), start.getZ());
        steve.move(walked);
        assertTrue(got(steve, "message.cancel"));
        // The cancelled task does nothing when its 40 ticks pass.
        server.getScheduler().runTicks(40);
        assertSame(walked, steve.getLocation());

        server.dispatchCommand(steve, "/rtp");
        // Moving to the location already held, as a head turn does, must not cancel the delay.
        steve.move(walked);
        // The teleport has not run after 39 ticks; the 40th tick runs it.
        server.getScheduler().runTicks(39);
        assertSame(walked, steve.getLocation());
        server.getScheduler().runTicks(1);
        assertFalse(walked == steve.getLocation());
        assertTrue(got(steve, "message.effect"));
        // Steve's effect list is empty until this teleport, so index 0 is the effect the teleport
        // gave.
        PotionEffect speed = steve.getActivePotionEffects().get(0);
        assertSame(PotionEffectType.SPEED, speed.getType());
        assertEquals(609, speed.getDuration());
        assertEquals(1, speed.getAmplifier());
    }

    // Job 4
    @Test
    void setStoresTheSquareAroundThePlayer() {
        steve.addPermission("rtp.set");
        // Radius 5 around Steve's block 0,0 gives xMin -5 and zMax 5. Reading the values back from
        // the file shows the command saves config.yml.
        server.dispatchCommand(steve, "/rtp set 5");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(plugins, "TeleRandom/config.yml"));
        assertEquals(-5, saved.getInt("Worlds.world.xMin"));
        assertEquals(5, saved.getInt("Worlds.world.zMax"));
        assertTrue(got(steve, "message.set", "5"));

        server.dispatchCommand(steve, "/rtp set five");
        assertTrue(got(steve, "message.be-integer"));
        server.dispatchCommand(steve, "/rtp set");
        assertTrue(got(steve, "message.usage-set"));
    }

    // Job 5
    @Test
    void cooldownStoresSeconds() {
        server.dispatchCommand(steve, "/rtp cooldown 5");
        assertTrue(got(steve, "message.no-permission"));
        steve.addPermission("rtp.cooldown");
        server.dispatchCommand(steve, "/rtp cooldown 5");
        // cooldown is stored as given, in seconds, while delay is stored in ticks.
        assertEquals(5, plugin.getConfig().getInt("cooldown"));
        assertTrue(got(steve, "message.cooldown-set"));
        server.dispatchCommand(steve, "/rtp cooldown soon");
        assertTrue(got(steve, "message.usage-cooldown"));
    }

    // Job 6
    @Test
    void delayStoresTicksThatTheNextTeleportWaits() {
        steve.addPermission("rtp.tp");
        steve.addPermission("rtp.delay");
        server.dispatchCommand(steve, "/rtp delay 2");
        // 2 seconds is stored as 40 ticks (2 × 20).
        assertEquals(40, plugin.getConfig().getInt("delay"));
        assertTrue(got(steve, "message.delay-set"));
        server.dispatchCommand(steve, "/rtp");
        assertTrue(got(steve, "message.delay-start", "2"));
        server.dispatchCommand(steve, "/rtp delay two");
        assertTrue(got(steve, "message.usage-delay"));
    }

    // Job 7
    @Test
    void tpprotectionTakesTrueOrFalse() {
        steve.setOp(true);
        // Upper-case TRUE is accepted. The reply is a fixed green text rather than a configured
        // message, so it is matched directly.
        server.dispatchCommand(steve, "/rtp tpprotection TRUE");
        assertTrue(plugin.getConfig().getBoolean("tpprotection"));
        assertTrue(steve.getMessages().contains(ChatColor.GREEN + "Settings changed !"));
        server.dispatchCommand(steve, "/rtp tpprotection maybe");
        assertTrue(got(steve, "message.usage-tp-protection"));
    }

    // Job 8
    @Test
    void reloadReadsTheSavedConfigAgain() throws Exception {
        File file = new File(plugins, "TeleRandom/config.yml");
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(file);
        // Both values are written to disk only, so the plug-in sees them only after /rtp reload.
        saved.set("prefix", "[Edited] ");
        saved.set("message.reload", "Read again.");
        saved.save(file);
        steve.setOp(true);
        server.dispatchCommand(steve, "/rtp reload");
        // The reply is exactly prefix plus message because neither edited text has colour codes.
        assertEquals("[Edited] Read again.", steve.getMessages().get(0));
    }

    // Job 9
    @Test
    void helpShowsOneLineForEachPermissionHeld() {
        server.dispatchCommand(steve, "/rtp help");
        assertTrue(got(steve, "message.no-permission"));
        steve.getMessages().clear();
        steve.addPermission("rtp.help");
        steve.addPermission("rtp.set");
        server.dispatchCommand(steve, "/rtp help");
        // Steve holds two permissions, rtp.help and rtp.set, and gets exactly two lines.
        assertEquals(2, steve.getMessages().size());
        assertTrue(got(steve, "message.set-help"));
    }

    // Job 10
    @Test
    void sendsAnotherPlayerToABiome() {
        steve.setOp(true);
        Player alex = server.join("Alex");
        server.dispatchCommand(steve, "/rtp Alex world desert");
        assertEquals(Biome.DESERT, alex.getLocation().getBlock().getBiome());

        server.dispatchCommand(steve, "/rtp Ghost world");
        assertTrue(got(steve, "message.not-online"));
        server.dispatchCommand(steve, "/rtp Alex nowhere");
        assertTrue(got(steve, "message.doesnt-exists"));
    }

    @Test
    void biomeAndCooldownRulesForANonOpSender() {
        Player alex = server.join("Alex");
        steve.addPermission("rtp.tp");
        steve.addPermission("rtp.worlds");
        // Without rtp.tp.others this is refused, even though the named player is Steve himself.
        server.dispatchCommand(steve, "/rtp Steve world desert");
        assertTrue(got(steve, "message.no-permission"));

        steve.addPermission("rtp.tp.others");
        steve.addPermission("rtp.bypass");
        // Steve's own teleport starts his cooldown; rtp.bypass lets the next command through at
        // once.
        server.dispatchCommand(steve, "/rtp");
        server.dispatchCommand(steve, "/rtp Alex world desert");
        assertEquals(Biome.DESERT, alex.getLocation().getBlock().getBiome());
    }

    // Job 11
    @Test
    void consoleTeleportsAnOnlinePlayer() {
        Player alex = server.join("Alex");
        Location start = alex.getLocation();
        // The console sends no leading slash, which dispatchCommand accepts too. An offline name
        // leaves Alex where he was.
        server.dispatchCommand(server.getConsoleSender(), "rtp Ghost world");
        assertSame(start, alex.getLocation());
        server.dispatchCommand(server.getConsoleSender(), "rtp Alex world");
        assertFalse(start == alex.getLocation());
    }

    // The rules of a safe spot
    @Test
    void skipsLavaWaterAndSpotsWithNoFloor() {
        // Along z 0 there is lava on top at x 0, lava under the grass at x 1, water on top at x 2
        // and air under the grass at x 3. That leaves x 4 as the only safe block, so Steve lands
        // on 4.5.
        square(4);
        world.getBlockAt(0, 64, 0).setType(Material.LAVA);
        world.getBlockAt(1, 63, 0).setType(Material.STATIONARY_LAVA);
        world.getBlockAt(2, 64, 0).setType(Material.WATER);
        world.getBlockAt(3, 63, 0).setType(Material.AIR);
        steve.setOp(true);
        server.dispatchCommand(steve, "/rtp");
        assertEquals(4.5, steve.getLocation().getX());

        Location spot = steve.getLocation();
        // Water under the grass at x 4 removes the last candidate.
        world.getBlockAt(4, 63, 0).setType(Material.STATIONARY_WATER);
        server.dispatchCommand(steve, "/rtp");
        assertSame(spot, steve.getLocation());
    }

    @Test
    void skipsSpotsOutsideTheWorldBorder() {
        square(19);
        // A size 2 border centred on x 10 keeps x 9 to 11. The 0.5 tolerance accepts 9.5 to 10.5,
        // and the sand at x 16 to 19 is ruled out by the border.
        world.getWorldBorder().setSize(2);
        world.getWorldBorder().setCenter(10, 0);
        steve.setOp(true);
        server.dispatchCommand(steve, "/rtp");
        assertEquals(10, steve.getLocation().getX(), 0.5);
    }

    /**
     * Cancels the breaking of every block except SAND.
     */
    public static class Protection implements Listener {
        @EventHandler
        public void onBreak(BlockBreakEvent event) {
            event.setCancelled(event.getBlock().getType() != Material.SAND);
        }
    }

    @Test
    void withTpprotectionSkipsSpotsWhereBreakingIsCancelled() {
        // In the all-GRASS row from 0 to 15, only the sand at x 7 can be broken, so Steve lands on
        // 7.5.
        square(15);
        plugin.getConfig().set("tpprotection", true);
        world.getBlockAt(7, 64, 0).setType(Material.SAND);
        server.getPluginManager().registerEvents(new Protection(), plugin);
        steve.setOp(true);
        server.dispatchCommand(steve, "/rtp");
        assertEquals(7.5, steve.getLocation().getX());
    }

    @Test
    void inTheNetherLandsInTheOpening() {
        steve.setOp(true);
        // world_nether is AIR from y 32 to 63, with NETHERRACK at y 31 and from 64 to 127. The
        // landing is at y 32 in the opening, not on the top at 127.
        server.dispatchCommand(steve, "/rtp Steve world_nether");
        Location spot = steve.getLocation();
        assertEquals("world_nether", spot.getWorld().getName());
        assertEquals(32, spot.getY());
    }

    @Test
    void withNoSafeSpotSaysNotFoundAndStays() {
        // The only candidate, x 0 on z 0, is lava.
        square(0);
        world.getBlockAt(0, 64, 0).setType(Material.LAVA);
        steve.setOp(true);
        Location start = steve.getLocation();
        server.dispatchCommand(steve, "/rtp");
        assertSame(start, steve.getLocation());
        assertTrue(got(steve, "message.not-found"));
    }
}
