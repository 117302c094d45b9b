/* Stand-in for Firestore's document reference; see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(firestore, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        if (firestore.offline) {
            return Tasks.forException(new FirebaseFirestoreException("UNAVAILABLE: Failed to get document because the client is offline."));
        }
        return Tasks.forResult(snapshot());
    }

    /**
     * FieldValue sentinels such as serverTimestamp are stored as given, while real Firestore
     * replaces them.
     */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(path, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /**
     * Keys are stored literally, while real Firestore reads a dotted key as a path into nested
     * maps.
     */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> fields = firestore.read(path);
            if (fields == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            fields = new HashMap<>(fields);
            fields.putAll(data);
            firestore.write(path, fields);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(this::snapshot, listener);
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path, firestore.read(path));
    }
}
