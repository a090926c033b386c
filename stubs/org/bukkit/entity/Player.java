// Stands in for the Bukkit API's Player: a player on the server, who keeps the messages sent to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;

public class Player implements CommandSender {

    private final String name;
    private Location location;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<PotionEffect> effects = new ArrayList<>();

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Operators hold every permission; others hold those given with addPermission. */
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(name) == this;
    }

    /**
     * No event is fired here, while Bukkit's teleport first fires a cancellable
     * PlayerTeleportEvent.
     */
    public boolean teleport(Location location) {
        this.location = location;
        System.out.println(name + " teleported to " + location);
        return true;
    }

    /** Walks to a location, telling the listeners first. */
    public void move(Location to) {
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(this, location, to));
        location = to;
    }

    /**
     * Each call appends, so the same type can be listed twice; Bukkit keeps one active effect per
     * type.
     */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        effects.add(effect);
        return true;
    }

    public List<PotionEffect> getActivePotionEffects() {
        return effects;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
