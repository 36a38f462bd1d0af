/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a location in the
 * in-memory tree, which it reads, writes and removes.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseReference extends Query {

    private static long lastPushKey;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    /**
     * Any characters pass here; the real child() rejects . # $ [ and ].
     */
    public DatabaseReference child(String path) {
        List<String> parts = new ArrayList<>(this.path);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return new DatabaseReference(database, parts);
    }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        long next;
        synchronized (DatabaseReference.class) {
            // Real push IDs are twenty characters long; these are hex, yet still sort in push
            // order.
            next = Math.max(System.currentTimeMillis() * 1000, lastPushKey + 1);
            lastPushKey = next;
        }
        return child(String.format(Locale.ROOT, "-%016x", next));
    }

    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
