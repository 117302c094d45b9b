/*
 * Stand-in for Firestore's query over one collection: orderBy leaves out the documents without
 * that field and ties are broken by document id; startAfter/endBefore take a snapshot's values as
 * the cursor; limit keeps the first documents.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    private final List<String> fields = new ArrayList<>();
    private final List<Direction> directions = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot startAfter, endBefore;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.fields.addAll(fields);
        query.directions.addAll(directions);
        query.limit = limit;
        query.startAfter = startAfter;
        query.endBefore = endBefore;
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.fields.add(field);
        query.directions.add(direction);
        return query;
    }

    /**
     * There is no check here: real Firestore rejects a limit that is not positive, while this stub
     * returns no documents for 0 and applies no limit for a negative value.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.limit = limit;
        return query;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Query endBefore(DocumentSnapshot snapshot) {
        Query query = copy();
        query.endBefore = snapshot;
        return query;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /**
     * The source is ignored, unlike real Firestore, where Source.SERVER fails offline and
     * Source.CACHE reads only cached documents.
     */
    public Task<QuerySnapshot> get(Source source) {
        return get();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(this::snapshot, listener);
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents.entrySet()) {
                String key = document.getKey();
                if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                    matches.add(new QueryDocumentSnapshot(key, document.getValue()));
                }
            }
        }
        for (String field : fields) {
            matches.removeIf(document -> document.get(field) == null);
        }
        matches.sort(this::compare);
        if (startAfter != null) {
            matches.removeIf(document -> compare(document, startAfter) <= 0);
        }
        if (endBefore != null) {
            matches.removeIf(document -> compare(document, endBefore) >= 0);
        }
        if (limit >= 0 && matches.size() > limit) {
            matches = new ArrayList<>(matches.subList(0, (int) limit));
        }
        return new QuerySnapshot(matches);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        Direction last = Direction.ASCENDING;
        for (int i = 0; i < fields.size(); i++) {
            last = directions.get(i);
            Comparable first = (Comparable) a.get(fields.get(i));
            Comparable second = (Comparable) b.get(fields.get(i));
            // Values use their own compareTo, so a Long and a Double in one field throw here,
            // while real Firestore orders all numbers together.
            int order = Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()).compare(first, second);
            if (order != 0) {
                return last == Direction.DESCENDING ? -order : order;
            }
        }
        int order = a.getId().compareTo(b.getId());
        return last == Direction.DESCENDING ? -order : order;
    }
}
