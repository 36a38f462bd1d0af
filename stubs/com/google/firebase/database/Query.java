/*
 * Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): a view of one location's children,
 * ordered by a child's value (or by key) and bounded inclusively by startAt/endAt.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each modifier returns a new immutable query; listeners register with the shared database, and
 * snapshot() filters children inclusively and sorts them, ties broken by key.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object start;
    private final Object end;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object start, Object end) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    /**
     * Unlike Firebase, which rejects a second orderBy call, this stub silently replaces the
     * ordering.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, start, end);
    }

    /**
     * Only string bounds exist here; Firebase also has number, boolean and key-qualified
     * overloads.
     */
    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new EventRegistration(this, listener, true));
        return listener;
    }

    /** Tells the listener the current state once, then forgets it. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                removeEventListener(this);
                listener.onCancelled(error);
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new EventRegistration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    /** What this query sees now: a location's whole value, or its children in order within the bounds. */
    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(database, path);
        Object data = database.read(path);
        if (!(data instanceof Map) || (orderBy == null && start == null && end == null)) {
            return new DataSnapshot(ref, data);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) data).entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) child;
            Object value = sortValue(entry);
            if ((start == null || Values.compare(value, start) >= 0) && (end == null || Values.compare(value, end) <= 0)) {
                children.add(entry);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = Values.compare(sortValue(a), sortValue(b));
                return order != 0 ? order : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            view.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(ref, view.isEmpty() ? null : view);
    }

    private Object sortValue(Map.Entry<String, Object> child) {
        if (orderBy == null) {
            // Keys compare as plain strings here, whereas Firebase sorts keys that parse as 32-bit
            // integers first, numerically.
            return child.getKey();
        }
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
    }
}
