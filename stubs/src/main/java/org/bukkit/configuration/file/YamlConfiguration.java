// Stand-in for the Paper API: a YAML file's top-level values, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    // A file that is missing or can't be read gives no values.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<String, Object> read = new Yaml().load(r);
            if (read != null) c.values.putAll(read);
        } catch (IOException ignored) { }
        return c;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Bukkit keeps only strings and primitive wrappers, but this turns every element, nulls
        // and maps included, into text.
        if (values.get(path) instanceof List<?> l) for (Object o : l) list.add(String.valueOf(o));
        return list;
    }

    /**
     * A dotted path is one flat key here, not a nested section as in Bukkit.
     */
    public void set(String path, Object value) { values.put(path, value); }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer w = new FileWriter(file, StandardCharsets.UTF_8)) { new Yaml(options).dump(values, w); }
    }
}
