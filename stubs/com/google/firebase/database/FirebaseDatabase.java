/*
 * Stand-in for Firebase Realtime Database (a server that no registry here serves): one in-memory JSON tree for
 * the process. Written from this app's calls and FirebaseUI's; it stores, orders, filters and notifies for real.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The tree: maps of String to String, Long, Double, Boolean or map. A write copies the maps on its path. */
    private Map<String, Object> root = Collections.emptyMap();
    private final List<EventRegistration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Stores the value (null removes), tells every listener whose view changed, then completes the task. */
    synchronized Task<Void> write(List<String> path, Object value) {
        Object stored = write(root, path, 0, Values.toData(value));
        root = stored == null ? Collections.<String, Object>emptyMap() : asMap(stored);
        for (EventRegistration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
        // The task here always succeeds on a later main-looper turn; the real one waits for the
        // server and fails when its rules refuse the write.
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return (Map<String, Object>) node;
    }

    private static Object write(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        // TreeMap keeps plain String order, so "10" comes before "9"; the real database lists
        // integer-like keys first, by number.
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>(asMap(node)) : new TreeMap<String, Object>();
        String key = path.get(depth);
        Object child = write(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    synchronized void register(EventRegistration registration) {
        registrations.add(registration);
        registration.start();
    }

    synchronized void unregister(Object listener) {
        for (EventRegistration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    synchronized boolean isRegistered(EventRegistration registration) {
        return registrations.contains(registration);
    }

    /** Every callback reaches the main thread as a posted message, never inside the call that caused it. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
