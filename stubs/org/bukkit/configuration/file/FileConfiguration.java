// Stands in for the Bukkit API's FileConfiguration: nested settings read and set by dotted paths.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileConfiguration {

    protected final Map<String, Object> root;

    protected FileConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        // A string such as "5" gives 0 here, where Bukkit's getInt parses it.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int k = 0; k < keys.length - 1; k++) {
            Object child = section.get(keys[k]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[k], child);
            }
            section = (Map<String, Object>) child;
        }
        // Null is stored here as a value; Bukkit's set removes the key.
        section.put(keys[keys.length - 1], value);
    }
}
