// Stand-in for the Paper server: one world, its players, the tick, plug-ins loaded by plugin.yml, and the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * In Bukkit, Server is an interface that the server implements, but here it is a class that also
 * reads console lines and drives the ticks.
 */
public class Server {
    private static final String[] EVENT_PACKAGES = { "org.bukkit.event.block", "org.bukkit.event.player", "org.bukkit.event.entity",
            "org.bukkit.event.inventory", "org.bukkit.event.hanging", "org.bukkit.event.vehicle", "com.destroystokyo.paper.event.player" };

    public PrintStream out = System.out;
    public final World world = new World("world");
    public final GlobalRegionScheduler scheduler = new GlobalRegionScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final CommandSender console = m -> say("CONSOLE", m);

    /**
     * Each new Server replaces Bukkit.server, whereas Bukkit's setServer throws once a server is
     * already set.
     */
    public Server() { Bukkit.server = this; }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        for (String jar : args) server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Server.class.getClassLoader()), null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) if (!server.line(line)) return;
        server.stop();
    }

    public PluginManager getPluginManager() { return pluginManager; }

    // Reads plugin.yml from the loader, creates the main class, gives it its data folder (plugins/<name> where none is given) and enables it.
    public JavaPlugin load(ClassLoader loader, File dataFolder) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) { yml = new org.yaml.snakeyaml.Yaml().load(in); }
        JavaPlugin p = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        p.name = (String) yml.get("name");
        p.dataFolder = dataFolder != null ? dataFolder : new File("plugins", p.name);
        // A later plug-in that declares the same label takes it over here, while Bukkit keeps the
        // first owner and reaches the others through their plugin:label prefix.
        for (Object label : ((Map<?, ?>) yml.getOrDefault("commands", Map.of())).keySet()) commands.put((String) label, p);
        plugins.add(p);
        // Each plug-in is enabled as soon as it is loaded, before later jars are read, unlike
        // Bukkit, which loads every plug-in first and then enables them.
        p.onEnable();
        return p;
    }

    public void stop() {
        // Plug-ins are disabled in load order here, while Bukkit disables them from the last
        // loaded back to the first.
        for (JavaPlugin p : plugins) p.onDisable();
        plugins.clear();
        out.println("stopped");
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            for (LivingEntity e : world.getLivingEntities()) e.effects.values().removeIf(end -> end <= scheduler.tick);
        }
    }

    public void say(String who, String message) { out.println(who + ": " + message.replaceAll("§.", "")); }

    // One console line; false once the server stops.
    public boolean line(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                case "join" -> join(w[1]);
                case "quit" -> { entity(w[1]).remove(); out.println(w[1] + " left"); }
                case "op" -> { ((Player) entity(w[1])).op = true; out.println(w[1] + " is op"); }
                case "spawn" -> spawn(w);
                case "move" -> move(w);
                case "event" -> event(w);
                case "tick" -> { tick(w.length > 1 ? Integer.parseInt(w[1]) : 1); out.println("tick " + scheduler.tick); }
                case "show" -> out.println(w[1].equals("world") ? world : w[1] + " " + fields(entity(w[1]), true));
                case "stop" -> { stop(); return false; }
                default -> {
                    boolean byConsole = w[0].startsWith("/");
                    String[] cmd = Arrays.copyOfRange(w, byConsole ? 0 : 1, w.length);
                    JavaPlugin p = cmd.length > 0 ? commands.get(cmd[0].substring(1)) : null;
                    if (p == null) throw new IllegalArgumentException("unknown command or line");
                    // The boolean from onCommand is dropped, while Bukkit sends the command's
                    // usage message to the sender when it is false.
                    p.onCommand(byConsole ? console : (Player) entity(w[0]), new Command(cmd[0].substring(1)), cmd[0].substring(1), Arrays.copyOfRange(cmd, 1, cmd.length));
                }
            }
        } catch (Exception e) {
            out.println("can't read '" + line + "': " + e);
        }
        return true;
    }

    // The newest entity of that name, removed ones included.
    private Entity entity(String name) {
        for (int i = world.entities.size() - 1; i >= 0; i--) if (world.entities.get(i).name.equals(name)) return world.entities.get(i);
        throw new IllegalArgumentException("no entity " + name);
    }

    private Location at(String[] w, int i) { return new Location(world, Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2])); }

    private void join(String name) {
        Player p = new Player();
        p.name = name;
        p.location = new Location(world, 0, 64, 0);
        world.entities.add(p);
        out.println(name + " joined");
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    private void spawn(String[] w) throws Exception {
        Entity e = (Entity) Class.forName("org.bukkit.entity." + w[2]).getDeclaredConstructor().newInstance();
        e.name = w[1];
        e.location = at(w, 3);
        if (w.length > 6) e.other = entity(w[6]);
        Event ev = e instanceof LivingEntity l ? new CreatureSpawnEvent(l, CreatureSpawnEvent.SpawnReason.NATURAL) : new EntitySpawnEvent(e);
        if (pluginManager.callEvent(ev).isCancelled()) { out.println(w[1] + " not spawned: its spawn was cancelled"); return; }
        world.entities.add(e);
        out.println(w[1] + " spawned at " + e.location);
    }

    private void move(String[] w) {
        Entity e = entity(w[1]);
        Location to = at(w, 2);
        if (e instanceof Player p) {
            PlayerMoveEvent ev = pluginManager.callEvent(new PlayerMoveEvent(p, p.getLocation(), to));
            if (ev.isCancelled()) { out.println(w[1] + "'s move was cancelled"); return; }
            to = ev.getTo();
        }
        e.location = to;
        out.println(w[1] + " at " + to);
    }

    // Builds the event from its constructor (entities by name, enum constants by name, numbers, and other types from a word), calls it and prints what the plug-ins changed.
    private void event(String[] w) throws Exception {
        Class<?> type = null;
        for (String pkg : EVENT_PACKAGES) {
            try { type = Class.forName(pkg + "." + w[1]); break; } catch (ClassNotFoundException ignored) { }
        }
        if (type == null) throw new IllegalArgumentException("no event " + w[1]);
        Constructor<?> c = type.getConstructors()[0];
        Class<?>[] params = c.getParameterTypes();
        if (params.length != w.length - 2) throw new IllegalArgumentException(w[1] + " takes " + Arrays.toString(params));
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            String word = w[i + 2];
            if (Entity.class.isAssignableFrom(params[i])) args[i] = entity(word);
            else if (params[i].isEnum()) args[i] = Enum.valueOf(params[i].asSubclass(Enum.class), word);
            else if (params[i] == int.class) args[i] = Integer.valueOf(word);
            else args[i] = params[i].getConstructor(String.class).newInstance(word);
        }
        Event ev = (Event) c.newInstance(args);
        Map<String, String> before = fields(ev, false);
        pluginManager.callEvent(ev);
        StringBuilder said = new StringBuilder(w[1] + (ev.isCancelled() ? " cancelled" : " not cancelled"));
        fields(ev, false).forEach((k, v) -> { if (!k.equals("cancelled") && !v.equals(before.get(k))) said.append(", ").append(k).append(": ").append(before.get(k)).append(" -> ").append(v); });
        out.println(said);
    }

    // An object's fields by name, the base class's first; only those that can change where state is asked for.
    private static Map<String, String> fields(Object o, boolean state) throws IllegalAccessException {
        List<Class<?>> types = new ArrayList<>();
        for (Class<?> t = o.getClass(); t != Object.class; t = t.getSuperclass()) types.add(0, t);
        Map<String, String> found = new LinkedHashMap<>();
        for (Class<?> t : types) {
            for (Field f : t.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || state && Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                found.put(f.getName(), String.valueOf(f.get(o)));
            }
        }
        return found;
    }
}
