package com.norvalio.smkpro.databases;

import R6.w_2;

import Z1.p_2;

import android.content.Context;

import dao.ScanDao;

import f7.E_2;
import f7.h_2;
import f7.o_2;

public abstract class ScansDatabase extends p_2 {
    private static ScansDatabase instance;

    public static final Companion companion = new Companion(null);

    public abstract ScanDao scanDao();

    public static final class Companion {
        private Companion() {
        }

        public Companion(h_2 marker) {
            this();
        }

        /**
         * Double-checked creation. The outer check avoids locking once the instance exists, and
         * the inner check stops two threads that both saw null from each building a database.
         */
        public final ScansDatabase getInstance(Context context) {
            o_2.g(context, "context");
            if(ScansDatabase.getInstance() == null) {
                synchronized(E_2.b(ScansDatabase.class)) {
                    if(ScansDatabase.getInstance() == null) {
                        // The application context is used so the singleton keeps no reference to a
                        // shorter-lived context.
                        Context applicationContext = context.getApplicationContext();
                        o_2.f(applicationContext, "getApplicationContext(...)");
                        ScansDatabase.setInstance((ScansDatabase) Z1.o_2.a(applicationContext, ScansDatabase.class, "scan_history.db").a());
                        p_2 roomDatabase = ScansDatabase.getInstance();
                        o_2.d(roomDatabase);
                        // Write-ahead logging is set once, right after the instance is built,
                        // before any caller receives it.
                        roomDatabase.m().setWriteAheadLoggingEnabled(true);
                    }
                    w_2 unit = w_2.a;
                }
            }
            ScansDatabase database = ScansDatabase.getInstance();
            o_2.d(database);
            return database;
        }
    }

    /**
     * Returns null until getInstance(context) has run at least once.
     */
    public static final ScansDatabase getInstance() {
        return ScansDatabase.instance;
    }

    public static final void setInstance(ScansDatabase scansDatabase) {
        ScansDatabase.instance = scansDatabase;
    }

}
