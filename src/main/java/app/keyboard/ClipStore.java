package app.keyboard;

import android.content.Context;

import com.norvalio.smkpro.databases.ClipsDatabase;

import models.ClipItem;

/**
 * Saves clips of the keyboard's clips panel in the clips table.
 */
public final class ClipStore {
    private final Context context;

    public ClipStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Returns the new row id. */
    public long save(ClipItem item) {
        return ClipsDatabase.getInstance(context).getDao().insert(item);
    }
}
