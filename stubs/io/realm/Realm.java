// Stand-in for io.realm.Realm of Realm's Java library, whose build-time tools and native library
// do not run here. Keeps the objects of each configuration in its file (the name, in the folder
// Realm.init was given: the app's files folder): commit writes them there by Java serialization
// and the process's first getInstance reads them back. Writes happen in one transaction at a
// time per file, on a working copy that commit makes current and cancel drops;
// executeTransactionAsync runs on a worker thread and answers on the calling thread's Looper.
// copyToRealmOrUpdate keeps the given object itself, not a copy.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    static volatile boolean initialised;
    static volatile File folder;
    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "realm-async");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmConfiguration configuration;
    private final Store store;
    private Map<Class<?>, List<RealmObject>> pending;
    private boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        folder = context.getFilesDir();
        initialised = true;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            return new Realm(configuration, STORES.computeIfAbsent(configuration.file.getPath(), path -> new Store(configuration.file)));
        }
    }

    public boolean isEmpty() {
        checkOpen();
        for (List<RealmObject> rows : tables().values()) {
            if (!rows.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (pending != null) {
            cancelTransaction();
        }
        closed = true;
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        List<RealmObject> rows = tables().getOrDefault(clazz, Collections.emptyList());
        return new RealmQuery<>(this, clazz, new ArrayList<>((List<E>) rows));
    }

    void beginTransaction() {
        checkOpen();
        if (pending != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.lock.lock();
        pending = new HashMap<>();
        store.tables.forEach((clazz, rows) -> pending.put(clazz, new ArrayList<>(rows)));
    }

    void commitTransaction() {
        if (pending == null) {
            throw new IllegalStateException("Not in a write transaction");
        }
        try {
            store.write(pending);
            store.tables = pending;
        } finally {
            pending = null;
            store.lock.unlock();
        }
    }

    public void cancelTransaction() {
        if (pending == null) {
            throw new IllegalStateException("Not in a write transaction");
        }
        pending = null;
        store.lock.unlock();
    }

    void delete(RealmObject object) {
        if (pending == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        List<RealmObject> rows = pending.get(object.getClass());
        if (rows != null) {
            rows.removeIf(row -> row == object);
        }
    }

    /**
     * Stores the object in place of the stored object of its class whose @PrimaryKey field holds
     * the same value, else after the others. Here the stored object is the one given.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<RealmObject> rows = writableRows(object);
        Field key = primaryKey(object.getClass());
        object.realm = this;
        if (key != null) {
            Object value = read(key, object);
            for (int i = 0; i < rows.size(); i++) {
                if (Objects.equals(read(key, rows.get(i)), value)) {
                    rows.set(i, object);
                    return object;
                }
            }
        }
        rows.add(object);
        return object;
    }

    /** Deletes every object of every class in this Realm. */
    public void deleteAll() {
        if (pending == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        pending.replaceAll((clazz, rows) -> new ArrayList<>());
    }

    /**
     * The transaction runs on a worker thread with its own instance and is committed when it
     * returns; if it throws or cancels the transaction itself, nothing is kept and onError is
     * called. The callbacks are posted to the Looper of the calling thread.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess,
                                        Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("Callbacks need a thread with a Looper");
        }
        Handler caller = looper == null ? null : new Handler(looper);
        WORKER.execute(() -> {
            Throwable failure = null;
            Realm background = getInstance(configuration);
            try {
                background.beginTransaction();
                transaction.execute(background);
                background.commitTransaction();
            } catch (Throwable error) {
                failure = error;
            } finally {
                background.close();
            }
            final Throwable error = failure;
            if (error == null && onSuccess != null) {
                caller.post(onSuccess::onSuccess);
            } else if (error != null && onError != null) {
                caller.post(() -> onError.onError(error));
            }
        });
    }

    private List<RealmObject> writableRows(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (pending == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
        return pending.computeIfAbsent(object.getClass(), clazz -> new ArrayList<>());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static Object read(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map<Class<?>, List<RealmObject>> tables() {
        return pending != null ? pending : store.tables;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    /** The committed objects of one configuration file, by class. */
    private static class Store {
        final ReentrantLock lock = new ReentrantLock();
        final File file;
        volatile Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

        @SuppressWarnings("unchecked")
        Store(File file) {
            this.file = file;
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    tables = (Map<Class<?>, List<RealmObject>>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException("Could not read " + file, e);
                }
            }
        }

        void write(Map<Class<?>, List<RealmObject>> committed) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(committed);
            } catch (IOException e) {
                throw new IllegalStateException("Could not write " + file, e);
            }
        }
    }
}
