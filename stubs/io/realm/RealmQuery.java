// Stand-in for io.realm.RealmQuery of Realm's Java library, whose build-time tools and native
// library do not run here. Filters the stored objects of one class, reading fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    RealmQuery(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        Field field = field(fieldName);
        rows.removeIf(row -> !Objects.equals(read(field, row), value));
        return this;
    }

    public RealmResults<E> findAll() {
        for (E row : rows) {
            row.realm = realm;
        }
        // The results are a fixed copy taken when where() ran; Realm's RealmResults are live and
        // follow later commits.
        return new RealmResults<>(rows);
    }

    public E findFirst() {
        if (rows.isEmpty()) {
            return null;
        }
        E row = rows.get(0);
        row.realm = realm;
        return row;
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
