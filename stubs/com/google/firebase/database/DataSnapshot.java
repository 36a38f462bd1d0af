/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (see FirebaseDatabase): an unchanging copy of what a
 * location or query held when an event was made.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /** The children, in the order of the query that made this snapshot. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Object key : childMap().keySet()) {
            children.add(child((String) key));
        }
        return children;
    }

    public long getChildrenCount() {
        return childMap().size();
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.toObject(value, valueType);
    }

    Map<?, ?> childMap() {
        return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
    }

    /**
     * Package-private here; the real DataSnapshot's child() is public.
     */
    DataSnapshot child(String key) {
        return new DataSnapshot(ref.child(key), childMap().get(key));
    }
}
