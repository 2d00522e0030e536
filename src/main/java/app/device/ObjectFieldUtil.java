/*
 * Turns an object's own non-static fields into a name-to-value map by reflection, and lists such a
 * map's entries in key order.
 */
package app.device;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectFieldUtil {
    /**
     * The object's own instance fields by name; null fields are left out.
     */
    public static Map<String, Object> toFieldMap(Object object) {
        Map<String, Object> map = new HashMap<>();
        if (object == null) {
            return map;
        }
        // getDeclaredFields returns only the fields declared by the runtime class, so inherited
        // fields are not included.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // setAccessible lets private fields be read; a field that still cannot be read is
            // printed and skipped.
            field.setAccessible(true);
            try {
                Object value = field.get(object);
                if (value != null) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * The entries sorted by key.
     */
    public static List<Map.Entry<String, Object>> sortEntries(Map<String, Object> map) {
        List<Map.Entry<String, Object>> list = new ArrayList<>(map.entrySet());
        // String.compareTo orders by UTF-16 code units, so upper-case keys sort before lower-case
        // ones, for example "Z" before "a".
        Collections.sort(list, (a, b) -> a.getKey().compareTo(b.getKey()));
        return list;
    }
}
