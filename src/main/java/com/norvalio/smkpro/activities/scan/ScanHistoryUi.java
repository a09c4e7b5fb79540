/*
 * Holds one scan history row as shown in a list, with a selection flag beside the stored values.
 * It acts as a value type: equals and hashCode cover all six fields, selected included, so
 * toggling selection yields an unequal object. Fields are set only by the constructor and read
 * through getters; a changed row is made as a new instance with copy or copyWithDefaults.
 */
package com.norvalio.smkpro.activities.scan;

import kotlin.jvm.internal.Intrinsics;

public final class ScanHistoryUi {
    /**
     * The only field that may be null; the four string fields are rejected by the constructor when
     * null.
     */
    private Long uid;

    /**
     * Part of equality, unlike a pure display flag, so two rows with the same data but different
     * selection are not equal.
     */
    private boolean selected;

    private String datetime;

    private String scan;

    private String scanSourceName;

    private String scanSourceAddr;

    /**
     * Fails on any null string argument before assigning fields, so a built instance never holds a
     * null string.
     */
    public ScanHistoryUi(Long l, String datetime, String scan, String scanSourceName, String scanSourceAddr, boolean selected) {
        super();
        Intrinsics.checkNotNullParameter(datetime, "datetime");
        Intrinsics.checkNotNullParameter(scan, "scan");
        Intrinsics.checkNotNullParameter(scanSourceName, "scanSourceName");
        Intrinsics.checkNotNullParameter(scanSourceAddr, "scanSourceAddr");
        this.uid = l;
        this.datetime = datetime;
        this.scan = scan;
        this.scanSourceName = scanSourceName;
        this.scanSourceAddr = scanSourceAddr;
        this.selected = selected;
    }

    /**
     * Repeats the null checks and builds a fresh instance; the receiver's own fields are not read.
     */
    public final ScanHistoryUi copy(Long uid, String datetime, String scan, String scanSourceName, String scanSourceAddr, boolean selected) {
        Intrinsics.checkNotNullParameter(datetime, "datetime");
        Intrinsics.checkNotNullParameter(scan, "scan");
        Intrinsics.checkNotNullParameter(scanSourceName, "scanSourceName");
        Intrinsics.checkNotNullParameter(scanSourceAddr, "scanSourceAddr");
        return new ScanHistoryUi(uid, datetime, scan, scanSourceName, scanSourceAddr, selected);
    }

    // Each set bit of the mask keeps the current value of the matching field
    public static ScanHistoryUi copyWithDefaults(ScanHistoryUi self, Long l, String str, String str2, String str3, String str4, boolean z, int i, Object obj) {
        // With i = 34 (bits 2 and 32) datetime and selected come from self, while uid, scan,
        // scanSourceName and scanSourceAddr come from the arguments; obj is never read.
        if((i & 1) != 0) {
            l = self.uid;
        }
        if((i & 2) != 0) {
            str = self.datetime;
        }
        if((i & 4) != 0) {
            str2 = self.scan;
        }
        if((i & 8) != 0) {
            str3 = self.scanSourceName;
        }
        if((i & 16) != 0) {
            str4 = self.scanSourceAddr;
        }
        if((i & 32) != 0) {
            z = self.selected;
        }
        // Positions whose bit is clear must hold non-null strings, or copy rejects them.
        return self.copy(l, str, str2, str3, str4, z);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(!(obj instanceof ScanHistoryUi)) {
            return false;
        }
        ScanHistoryUi scanHistoryUi = (ScanHistoryUi) obj;
        // areEqual treats two null uids as equal, so unsaved rows can compare equal on the other
        // fields.
        if(!Intrinsics.areEqual(this.uid, scanHistoryUi.uid)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.datetime, scanHistoryUi.datetime)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.scan, scanHistoryUi.scan)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.scanSourceName, scanHistoryUi.scanSourceName)) {
            return false;
        }
        if(!Intrinsics.areEqual(this.scanSourceAddr, scanHistoryUi.scanSourceAddr)) {
            return false;
        }
        return this.selected == scanHistoryUi.selected;
    }

    @Override
    public int hashCode() {
        Long l = this.uid;
        // The usual multiply-by-31 chain in field order, with 0 for a null uid; it agrees with
        // equals because both use the same six fields.
        return ((((((((((l == null ? 0 : l.hashCode()) * 31) + this.datetime.hashCode()) * 31) + this.scan.hashCode()) * 31) + this.scanSourceName.hashCode()) * 31) + this.scanSourceAddr.hashCode()) * 31) + Boolean.hashCode(this.selected);
    }

    @Override
    public String toString() {
        // The text label reads ScanHistoryUI and the flag is printed as isSelected, so anything
        // matching this output must use those spellings.
        return "ScanHistoryUI(uid=" + this.uid + ", datetime=" + this.datetime + ", scan=" + this.scan + ", scanSourceName=" + this.scanSourceName + ", scanSourceAddr=" + this.scanSourceAddr + ", isSelected=" + this.selected + ")";
    }

    public final String getDatetime() {
        return this.datetime;
    }

    public final String getScan() {
        return this.scan;
    }

    public final String getScanSourceAddr() {
        return this.scanSourceAddr;
    }

    public final String getScanSourceName() {
        return this.scanSourceName;
    }

    public final Long getUid() {
        return this.uid;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
