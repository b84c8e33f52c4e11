// Stand-in for the Paper API: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class JavaPlugin {
    public String name;
    public File dataFolder;
    private final Logger logger = new Logger(null, null) {
        @Override
        public void log(LogRecord r) { Bukkit.server.out.println("[" + name + "] " + r.getMessage()); }
    };

    public void onEnable() { }
    public void onDisable() { }
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public File getDataFolder() { return dataFolder; }
    public Server getServer() { return Bukkit.server; }
    public Logger getLogger() { return logger; }

    // Copies the jar's config.yml into the data folder where there is none yet.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        // Bukkit throws IllegalArgumentException when the jar has no config.yml, but no such check
        // is made here before the copy.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
