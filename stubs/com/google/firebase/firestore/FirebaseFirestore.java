/*
 * Stand-in for Google's Firestore client, whose server can't be reached here: a small in-memory
 * document store kept for the life of the process. Documents are held by their full path
 * ("users/u1", "users/u1/chats/u2"); a collection is every document directly under its path.
 * Snapshot listeners are told on the main thread once at once and again whenever what they
 * watch changes. With the network disabled, a document read fails, as it does on a device that is
 * offline and has nothing cached.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final FirebaseFirestore instance = new FirebaseFirestore();

    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watcher<?>> watchers = new ArrayList<>();
    volatile boolean offline;

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public Task<Void> disableNetwork() {
        offline = true;
        return Tasks.forResult(null);
    }

    public Task<Void> enableNetwork() {
        offline = false;
        return Tasks.forResult(null);
    }

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    void write(String path, Map<String, Object> data) {
        synchronized (this) {
            if (data == null) {
                documents.remove(path);
            } else {
                documents.put(path, data);
            }
        }
        List<Watcher<?>> all;
        synchronized (watchers) {
            all = new ArrayList<>(watchers);
        }
        for (Watcher<?> watcher : all) {
            watcher.post();
        }
    }

    /** Registers a listener that gets what snapshot() returns now and after every change to it. */
    <T> ListenerRegistration watch(Snapshotter<T> snapshotter, EventListener<T> listener) {
        Watcher<T> watcher = new Watcher<>(snapshotter, listener);
        synchronized (watchers) {
            watchers.add(watcher);
        }
        watcher.post();
        return () -> {
            synchronized (watchers) {
                watchers.remove(watcher);
            }
        };
    }

    interface Snapshotter<T> {
        T snapshot();
    }

    private class Watcher<T> {
        final Snapshotter<T> snapshotter;
        final EventListener<T> listener;
        T last;

        Watcher(Snapshotter<T> snapshotter, EventListener<T> listener) {
            this.snapshotter = snapshotter;
            this.listener = listener;
        }

        void post() {
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (watchers) {
                    if (!watchers.contains(this)) {
                        return;
                    }
                }
                T snapshot = snapshotter.snapshot();
                if (!snapshot.equals(last)) {
                    last = snapshot;
                    // The error is always null here, even offline; the real client can pass errors
                    // such as a permission denial.
                    listener.onEvent(snapshot, null);
                }
            });
        }
    }
}
