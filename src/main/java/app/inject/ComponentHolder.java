package app.inject;

import androidx.lifecycle.F_2;

import extras.ViewModelExtras;

/**
 * detached is fixed at construction and records whether no creation extras were given.
 */
public final class ComponentHolder {
    private final boolean detached;
    private ViewModelExtras callback;
    private F_2 owner;

    ComponentHolder(ViewModelExtras callback) {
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

    public void setCallback(ViewModelExtras callback) {
        // The callback can be replaced only while no owner is set.
        if (this.owner == null) {
            this.callback = callback;
        }
    }
}
