/*
 * Counts clicks that arrive no more than timeoutMillis apart and runs the action once a run
 * reaches requiredClicks, then starts over. Each onClick compares the current wall-clock time with
 * the previous click and either extends the run or begins a new one of length one.
 */
package app.about;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Multi Click Detector

public final class MultiClickDetector {
    private final long timeoutMillis;
    private final int requiredClicks;
    private final kotlin.jvm.functions.Function0<Unit> onThreshold;
    private int clickCount;
    private long lastClickTime;

    public MultiClickDetector(long timeoutMillis, int requiredClicks, kotlin.jvm.functions.Function0<Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");
        this.timeoutMillis = timeoutMillis;
        this.requiredClicks = requiredClicks;
        this.onThreshold = action;
    }

    // Uses the default value for each parameter whose bit is set in mask
    public MultiClickDetector(long timeoutMillis, int requiredClicks, kotlin.jvm.functions.Function0 action, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask selects the 1000 ms timeout and bit 1 selects 7 clicks. For example, mask
        // 3 uses both defaults and mask 2 keeps the given timeout; the action is always taken as
        // given.
        this((mask & 1) != 0 ? 1000L : timeoutMillis, (mask & 2) != 0 ? 7 : requiredClicks, action);
    }

    private final void reset() {
        this.clickCount = 0;
        this.lastClickTime = 0L;
    }

    public final void onClick() {
        long currentTime = System.currentTimeMillis();
        // The gap is measured from the previous click, not from the first, and a gap equal to
        // timeoutMillis still counts. The first click compares against 0, so it starts a new run
        // unless timeoutMillis reaches the current epoch time.
        if (currentTime - this.lastClickTime <= this.timeoutMillis) {
            this.clickCount++;
            if (this.clickCount >= this.requiredClicks) {
                this.onThreshold.invoke();
                reset();
            }
        } else {
            // The threshold is checked only in the branch above, so the click that starts a run
            // never fires the action on its own. With the defaults, seven clicks each within 1000
            // ms of the last fire on the seventh.
            reset();
            this.clickCount++;
        }
        this.lastClickTime = currentTime;
    }

}
