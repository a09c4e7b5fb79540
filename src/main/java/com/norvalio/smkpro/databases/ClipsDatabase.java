/*
 * Defines the Room database for clips and hands out one process-wide instance of it. The
 * Companion's getInstance uses double-checked locking on the class object around a volatile field:
 * the first caller builds a database file named clips.db from the application context, turns on
 * write-ahead logging and stores it, and later callers get that same object. Room supplies the
 * concrete subclass, whose getDao returns the ClipDao used for queries.
 */
package com.norvalio.smkpro.databases;


import androidx.room.RoomDatabase;

import android.content.Context;

import dao.ClipDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ClipsDatabase extends RoomDatabase {
    /**
     * Volatile so a thread that reads it non-null outside the lock also sees the fully built
     * database.
     */
    private static volatile ClipsDatabase instance;

    public static final Companion companion = new Companion(null);

    /**
     * Implemented by the Room-built subclass, which creates one ClipDao lazily and returns it on
     * every call.
     */
    public abstract ClipDao getDao();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ClipsDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The first check skips locking once the instance exists; the second, inside the lock,
            // stops two racing threads from each building a database.
            if(ClipsDatabase.getInstance() == null) {
                synchronized(ClipsDatabase.class) {
                    if(ClipsDatabase.getInstance() == null) {
                        // The application context lives as long as the process, so the singleton
                        // holds no shorter-lived context.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        ClipsDatabase built = androidx.room.Room.databaseBuilder(applicationContext, ClipsDatabase.class, "clips.db").build();
                        Intrinsics.checkNotNull(built);
                        // Configured before it is stored, so no caller ever receives the database
                        // without write-ahead logging set.
                        built.getOpenHelper().setWriteAheadLoggingEnabled(true);
                        ClipsDatabase.setInstance(built);
                    }
                }
            }
            ClipsDatabase database = ClipsDatabase.getInstance();
            Intrinsics.checkNotNull(database);
            return database;
        }
    }

    public static final ClipsDatabase getInstance(Context context) {
        return companion.getInstance(context);
    }

    /**
     * Returns null until the first getInstance(Context) call has finished.
     */
    public static final ClipsDatabase getInstance() {
        return ClipsDatabase.instance;
    }

    /**
     * Writes the field without the lock; whatever is set here is what later getInstance(Context)
     * calls return.
     */
    public static final void setInstance(ClipsDatabase clipsDatabase) {
        ClipsDatabase.instance = clipsDatabase;
    }

}
