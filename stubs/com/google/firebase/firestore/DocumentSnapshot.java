/* Stand-in for Firestore's document snapshot: the fields a document held when it was read. */
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {

    private final String path;
    final Map<String, Object> data;

    DocumentSnapshot(String path, Map<String, Object> data) {
        this.path = path;
        this.data = data == null ? null : new HashMap<>(data);
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean exists() {
        return data != null;
    }

    /** The field's value when it holds a string, else null. */
    public String getString(String field) {
        Object value = get(field);
        return value instanceof String ? (String) value : null;
    }

    Object get(String field) {
        return data == null ? null : data.get(field);
    }

    /** A new object of the given class with each field set from the document field of its name. */
    public <T> T toObject(Class<T> type) {
        if (data == null) {
            return null;
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            // Fields whose value has another type stay unset; the real mapper converts numbers and
            // throws on mismatches.
            for (Field field : type.getDeclaredFields()) {
                Object value = data.get(field.getName());
                if (field.getType().isInstance(value)) {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type, e);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentSnapshot && path.equals(((DocumentSnapshot) other).path)
                && Objects.equals(data, ((DocumentSnapshot) other).data);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
