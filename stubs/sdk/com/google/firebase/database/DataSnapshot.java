package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

/** Stand-in for a Firebase Realtime Database value: see FirebaseDatabase. */
public class DataSnapshot {

    private final Map<String, Object> value;

    DataSnapshot(Map<String, Object> value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        try {
            // Sets declared fields directly, even private ones, where the library maps through
            // public fields, getters and setters.
            T object = valueType.newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                Object stored = value.get(field.getName());
                if (stored != null) {
                    field.setAccessible(true);
                    field.set(object, field.getType() == int.class ? ((Number) stored).intValue() : stored);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
