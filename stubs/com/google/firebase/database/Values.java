/*
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): turns records into tree values and
 * back, and orders values as the service does (missing, false, true, numbers, strings, objects).
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps records to tree values through get-getters and back through a no-argument constructor and
 * setters, and ranks values for Query.
 */
final class Values {

    private Values() {
    }

    /** Strings, booleans and numbers as they are (whole numbers as Long); a record as a map; null as absent. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // a record: one child per getter, named from it (getConductedBy gives conductedBy)
        Map<String, Object> map = new TreeMap<>();
        // Lists, maps and enums get no special handling here, unlike Firebase, which stores them
        // as arrays, child objects and names; is-getters and public fields are skipped too.
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                    && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                put(map, property(name), invoke(getter, value));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void put(Map<String, Object> map, String key, Object value) {
        Object data = toData(value);
        if (data != null) {
            map.put(key, data);
        }
    }

    /** A stored value as the given type: a map becomes a record through its no-argument constructor and setters. */
    @SuppressWarnings("unchecked")
    static <T> T toObject(Object data, Class<T> type) {
        if (data == null) {
            return null;
        }
        // Only long targets convert numbers; an int or double property given a Long throws here,
        // where Firebase converts it.
        if (type == long.class || type == Long.class) {
            return (T) Long.valueOf(((Number) data).longValue());
        }
        if (type.isInstance(data)) {
            return (T) data;
        }
        if (!(data instanceof Map) || type == String.class) {
            throw new DatabaseException("Can't convert " + data.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        try {
            T record = type.getDeclaredConstructor().newInstance();
            Map<?, ?> map = (Map<?, ?>) data;
            for (Method setter : type.getMethods()) {
                String name = setter.getName();
                if (name.startsWith("set") && name.length() > 3 && setter.getParameterTypes().length == 1
                        && map.containsKey(property(name))) {
                    setter.invoke(record, toObject(map.get(property(name)), setter.getParameterTypes()[0]));
                }
            }
            return record;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't make " + type.getSimpleName() + ": " + e);
        }
    }

    private static String property(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }

    private static Object invoke(Method getter, Object record) {
        try {
            return getter.invoke(record);
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't read " + getter.getName() + ": " + e);
        }
    }

    static int compare(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
