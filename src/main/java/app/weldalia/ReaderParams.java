/*
 * Reader parameter set with defaults from resetDefaults. Every field is an int, so clone's field
 * copy gives a fully independent object.
 */
package app.weldalia;

public class ReaderParams implements Cloneable {
    public int searchMode;
    public int tagPopulation;
    public int session;
    public int reportFlag;
    public int timeout;
    public int rssiThreshold;
    public int filter;

    public ReaderParams() {
        resetDefaults();
    }

    @Override
    public ReaderParams clone() {
        try {
            return (ReaderParams) super.clone();
        } catch (CloneNotSupportedException e) {
            return new ReaderParams();
        }
    }

    /**
     * Called by the constructor and usable to restore these values on an existing object.
     */
    public void resetDefaults() {
        this.timeout = 250;
        this.session = 0;
        this.filter = 0;
        this.rssiThreshold = 0;
        this.searchMode = 1;
        this.tagPopulation = 1;
        this.reportFlag = 1;
    }
}
