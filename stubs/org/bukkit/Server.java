// Stands in for a Bukkit server: two worlds, the players, one plug-in, and a console on standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File pluginsFolder;
    private final List<World> worlds = Arrays.asList(new World("world"), new World("world_nether"));
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = message -> System.out.println("[CONSOLE] " + message);
    private JavaPlugin plugin;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        // Each new server replaces the one Bukkit returns, whereas Bukkit's setServer refuses to
        // redefine a server once one is set.
        Bukkit.setServer(this);
    }

    /**
     * Reads lines from standard input until "stop": "/cmd args" from the console, "NAME /cmd args"
     * from a player, "op NAME", "perm NAME PERMISSION", "move NAME" and "wait TICKS".
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.loadPlugin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            if (words[0].startsWith("/")) {
                server.dispatchCommand(server.console, line);
            } else if (words[0].equals("op") && words.length == 2) {
                server.join(words[1]).setOp(true);
            } else if (words[0].equals("perm") && words.length == 3) {
                server.join(words[1]).addPermission(words[2]);
            } else if (words[0].equals("move") && words.length == 2) {
                Player player = server.join(words[1]);
                Location at = player.getLocation();
                player.move(new Location(at.getWorld(), at.getX() + 1, at.getY(), at.getZ()));
            } else if (words[0].equals("wait") && words.length == 2) {
                server.scheduler.runTicks(Integer.parseInt(words[1]));
            } else if (words.length > 1 && words[1].startsWith("/")) {
                server.dispatchCommand(server.join(words[0]), line.trim().substring(words[0].length()).trim());
            } else {
                System.out.println("Unknown line: " + line);
            }
        }
        server.shutdown();
    }

    /** Loads the plug-in that plugin.yml on the classpath names, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        plugin = JavaPlugin.load(this, pluginsFolder);
        plugin.getDescription().getCommands().forEach((name, properties) -> {
            Command command = new Command((String) properties.get("usage"));
            commands.put(name, command);
            for (String alias : (List<String>) properties.getOrDefault("aliases", Arrays.asList())) {
                commands.put(alias, command);
            }
        });
        plugin.onEnable();
        return plugin;
    }

    public void shutdown() {
        plugin.onDisable();
    }

    /** Hands a command line to the plug-in; when it returns false, the sender gets the usage. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").trim().split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
        return true;
    }

    /** The player of that name, who joins on the ground at 0,0 of "world" the first time. */
    public Player join(String name) {
        World world = worlds.get(0);
        return players.computeIfAbsent(name, n -> new Player(n, new Location(world, 0.5, world.getHighestBlockYAt(0, 0) + 1, 0.5)));
    }

    /**
     * This is an exact, case-sensitive lookup; Bukkit's getPlayer also matches a name prefix
     * regardless of case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }
}
