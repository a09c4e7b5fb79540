/*
 * Defines the Room database for scan history and hands out one process-wide instance of it. The
 * Companion's getInstance uses double-checked locking on the class object around a volatile field:
 * the first caller builds a database file named scan_history.db from the application context,
 * turns on write-ahead logging and stores it, and every later caller gets the same object. Room
 * supplies the concrete subclass, whose scanDao returns the ScanDao used for queries.
 */
package com.norvalio.smkpro.databases;


import androidx.room.RoomDatabase;

import android.content.Context;

import dao.ScanDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ScansDatabase extends RoomDatabase {
    /**
     * Volatile so a thread that reads it non-null outside the lock also sees the fully built
     * database.
     */
    private static volatile ScansDatabase instance;

    public static final Companion companion = new Companion(null);

    /**
     * Implemented by the Room-built subclass, which creates one ScanDao lazily and returns it on
     * every call.
     */
    public abstract ScanDao scanDao();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final ScansDatabase getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The outer check avoids locking once built; the inner check inside the lock stops two
            // racing threads from each building a database.
            if(ScansDatabase.getInstance() == null) {
                synchronized(ScansDatabase.class) {
                    if(ScansDatabase.getInstance() == null) {
                        // The application context lives as long as the process, so the singleton
                        // keeps no shorter-lived context alive.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                        ScansDatabase built = androidx.room.Room.databaseBuilder(applicationContext, ScansDatabase.class, "scan_history.db").build();
                        Intrinsics.checkNotNull(built);
                        // Set before the instance is stored, so no caller ever gets the database
                        // without write-ahead logging.
                        built.getOpenHelper().setWriteAheadLoggingEnabled(true);
                        ScansDatabase.setInstance(built);
                    }
                }
            }
            ScansDatabase database = ScansDatabase.getInstance();
            Intrinsics.checkNotNull(database);
            return database;
        }
    }

    public static final ScansDatabase getInstance(Context context) {
        return companion.getInstance(context);
    }

    /**
     * Returns null until the first getInstance(Context) call has finished.
     */
    public static final ScansDatabase getInstance() {
        return ScansDatabase.instance;
    }

    /**
     * Writes the field without the lock; whatever is set here is what later getInstance(Context)
     * calls return.
     */
    public static final void setInstance(ScansDatabase scansDatabase) {
        ScansDatabase.instance = scansDatabase;
    }

}
