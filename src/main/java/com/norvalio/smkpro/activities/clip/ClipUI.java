/*
 * Value type for one clipboard entry: an optional id, its text and whether it is selected. No
 * method here changes a field after construction. copy and copy$default return new instances
 * instead, and equals and hashCode compare all three fields.
 */
package com.norvalio.smkpro.activities.clip;

import kotlin.jvm.internal.Intrinsics;

public final class ClipUI {
    /**
     * May be null. equals treats two null ids as equal, and hashCode counts a null id as 0.
     */
    private Long id;
    private boolean selected;
    private String value;

    public ClipUI(Long id, String value, boolean selected) {
        // Null text throws here; the id may be null.
        Intrinsics.checkNotNullParameter(value, "value");
        this.id = id;
        this.value = value;
        this.selected = selected;
    }

    // Bits set in mask take that field from the given clip instead of the argument
    public static ClipUI copy$default(ClipUI clip, Long id, String value, boolean selected, int mask, Object unused) {
        // Example: mask 2 keeps the clip's value and takes id and selected from the arguments.
        // Mask 7 returns a copy equal to the clip.
        return clip.copy((mask & 1) != 0 ? clip.id : id, (mask & 2) != 0 ? clip.value : value, (mask & 4) != 0 ? clip.selected : selected);
    }

    public final ClipUI copy(Long id, String value, boolean selected) {
        Intrinsics.checkNotNullParameter(value, "value");
        return new ClipUI(id, value, selected);
    }

    public final Long getId() {
        return this.id;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public String toString() {
        return "ClipUI(id=" + this.id + ", value=" + this.value + ", isSelected=" + this.selected + ")";
    }

    @Override
    public int hashCode() {
        Long id = this.id;
        // Example: with a null id, hash = (0 * 31 + value.hashCode()) * 31 +
        // Boolean.hashCode(selected), and the last term is 1231 for true and 1237 for false.
        return ((((id == null ? 0 : id.hashCode()) * 31) + this.value.hashCode()) * 31) + Boolean.hashCode(this.selected);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ClipUI)) {
            return false;
        }
        ClipUI clipUI = (ClipUI) other;
        return Intrinsics.areEqual(this.id, clipUI.id) && Intrinsics.areEqual(this.value, clipUI.value) && this.selected == clipUI.selected;
    }
}
