/* Stand-in for Firestore's collection reference; see FirebaseFirestore. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String id) {
        if (id == null) {
            throw new NullPointerException("Provided document path must not be null.");
        }
        return new DocumentReference(firestore, path + "/" + id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        // Ids here are 20 hex digits; real Firestore auto-ids use letters and digits.
        DocumentReference document = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        document.set(data);
        return Tasks.forResult(document);
    }
}
