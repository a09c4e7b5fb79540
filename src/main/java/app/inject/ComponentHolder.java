package app.inject;

import androidx.lifecycle.SavedStateHandle;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * detached is fixed at construction and records whether no creation extras were given.
 */
public final class ComponentHolder {
    private final boolean detached;
    private CreationExtras callback;
    private SavedStateHandle owner;

    ComponentHolder(CreationExtras callback) {
        this.detached = callback == null;
        this.callback = callback;
    }

    public void clear() {
        this.callback = null;
    }

    public boolean isReleased() {
        // Counts as released only when both owner and callback are null. clear() drops only the
        // callback.
        return this.owner == null && this.callback == null;
    }

    public void setCallback(CreationExtras callback) {
        // The callback can be replaced only while no owner is set.
        if (this.owner == null) {
            this.callback = callback;
        }
    }
}
