package com.norvalio.smkpro.databases;

import R6.w_2;

import Z1.p_2;

import android.content.Context;

import dao.ClipDao;

import f7.E_2;
import f7.h_2;
import f7.o_2;

public abstract class ClipsDatabase extends p_2 {
    private static ClipsDatabase instance;

    public static final Companion companion = new Companion(null);

    public abstract ClipDao clipDao();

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
        public final ClipsDatabase getInstance(Context context) {
            o_2.g(context, "context");
            if(ClipsDatabase.getInstance() == null) {
                synchronized(E_2.b(ClipsDatabase.class)) {
                    if(ClipsDatabase.getInstance() == null) {
                        // The application context is used so the singleton keeps no reference to a
                        // shorter-lived context.
                        Context applicationContext = context.getApplicationContext();
                        o_2.f(applicationContext, "getApplicationContext(...)");
                        ClipsDatabase.setInstance((ClipsDatabase) Z1.o_2.a(applicationContext, ClipsDatabase.class, "clips.db").a());
                        p_2 roomDatabase = ClipsDatabase.getInstance();
                        o_2.d(roomDatabase);
                        // Write-ahead logging is set once, right after the instance is built,
                        // before any caller receives it.
                        roomDatabase.m().setWriteAheadLoggingEnabled(true);
                    }
                    w_2 unit = w_2.a;
                }
            }
            ClipsDatabase database = ClipsDatabase.getInstance();
            o_2.d(database);
            return database;
        }
    }

    /**
     * Returns null until getInstance(context) has run at least once.
     */
    public static final ClipsDatabase getInstance() {
        return ClipsDatabase.instance;
    }

    public static final void setInstance(ClipsDatabase clipsDatabase) {
        ClipsDatabase.instance = clipsDatabase;
    }

}
