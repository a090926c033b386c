// Stands in for the Bukkit API's JavaPlugin: the base of a plug-in, with its description, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private static Server loadingServer;
    private static PluginDescriptionFile loadingDescription;
    private static File loadingFolder;

    // Set here, before the subclass's field initialisers run.
    private final Server server = loadingServer;
    private final PluginDescriptionFile description = loadingDescription;
    private final File dataFolder = new File(loadingFolder, description.getName());
    private final File configFile = new File(dataFolder, "config.yml");
    /**
     * This is a plain Logger, unlike Bukkit's PluginLogger, which prefixes each message with the
     * plugin name.
     */
    private final Logger logger = Logger.getLogger(description.getName());
    private YamlConfiguration config;

    /** Reads plugin.yml from the classpath and constructs its main class, with its data folder in pluginsFolder. */
    public static JavaPlugin load(Server server, File pluginsFolder) throws ReflectiveOperationException {
        // Real Bukkit throws when a plugin is constructed outside its plugin class loader; here
        // these statics feed the field initialisers instead.
        loadingServer = server;
        loadingDescription = new PluginDescriptionFile(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        loadingFolder = pluginsFolder;
        return (JavaPlugin) Class.forName(loadingDescription.getMain()).getDeclaredConstructor().newInstance();
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder, or the jar's one when the folder has none. */
    public void reloadConfig() {
        // Bukkit loads the file and sets the jar's config.yml as its defaults, while this stub
        // reads only one of the two.
        config = configFile.exists() ? YamlConfiguration.loadConfiguration(configFile)
                : YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
    }

    public void saveDefaultConfig() {
        try {
            if (!configFile.exists()) {
                Files.createDirectories(dataFolder.toPath());
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveConfig() {
        try {
            Files.createDirectories(dataFolder.toPath());
            ((YamlConfiguration) getConfig()).save(configFile);
        } catch (IOException e) {
            logger.severe("Could not save config.yml: " + e);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
