/*
 * Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): one listener on one query. It hears
 * the current state once when added, then only what changed in its view, as the real client tells it.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class EventRegistration {

    final Query query;
    final Object listener;
    private final boolean valueEvents;
    private DataSnapshot last;

    EventRegistration(Query query, Object listener, boolean valueEvents) {
        this.query = query;
        this.listener = listener;
        this.valueEvents = valueEvents;
    }

    void start() {
        if (valueEvents) {
            last = query.snapshot();
            deliverValue(last);
        } else {
            last = new DataSnapshot(query.snapshot().getRef(), null);
            update();
        }
    }

    void update() {
        DataSnapshot before = last;
        DataSnapshot now = query.snapshot();
        if (Objects.equals(before.value, now.value)) {
            return;
        }
        last = now;
        if (valueEvents) {
            deliverValue(now);
            return;
        }
        Map<?, ?> old = before.childMap();
        Map<?, ?> current = now.childMap();
        List<Object> shown = new ArrayList<Object>(old.keySet());
        for (Object key : old.keySet()) {
            if (!current.containsKey(key)) {
                shown.remove(key);
                deliverChild(before.child((String) key), null, 'r');
            }
        }
        String previous = null;
        int index = 0;
        for (Map.Entry<?, ?> entry : current.entrySet()) {
            String key = (String) entry.getKey();
            DataSnapshot child = now.child(key);
            int at = shown.indexOf(key);
            if (at < 0) {
                shown.add(index, key);
                deliverChild(child, previous, 'a');
            } else {
                if (at != index) {
                    shown.remove(at);
                    shown.add(index, key);
                    deliverChild(child, previous, 'm');
                }
                if (!Objects.equals(old.get(key), entry.getValue())) {
                    deliverChild(child, previous, 'c');
                }
            }
            previous = key;
            index++;
        }
    }

    private void deliverValue(final DataSnapshot snapshot) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                if (query.database.isRegistered(EventRegistration.this)) {
                    ((ValueEventListener) listener).onDataChange(snapshot);
                }
            }
        });
    }

    private void deliverChild(final DataSnapshot snapshot, final String previousChildName, final char event) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                if (!query.database.isRegistered(EventRegistration.this)) {
                    return;
                }
                ChildEventListener childListener = (ChildEventListener) listener;
                if (event == 'a') {
                    childListener.onChildAdded(snapshot, previousChildName);
                } else if (event == 'm') {
                    childListener.onChildMoved(snapshot, previousChildName);
                } else if (event == 'c') {
                    childListener.onChildChanged(snapshot, previousChildName);
                } else {
                    childListener.onChildRemoved(snapshot);
                }
            }
        });
    }
}
