package nfc.tag;

import java.util.Vector;

public class Job {
    protected boolean active;
    protected Vector<Integer> pendingIds = new Vector<Integer>();
    protected int jobType;

    public Job( int type ) {
        jobType = type;
    }

    /** Marks the job as no longer active. */
    public void end() {
        BasicChip.logger.log( "Job.endJob!!!!!!!!!\n" );
        this.active = false;
    }

    /** Return the job type. */
    public int getJobType() {
        return( this.jobType );
    }

    /** Return the next id in the queue, */
    public int takeNextId() {
        if( pendingIds.size() == 0 ) {
            return -1;
        }
        return pendingIds.remove( 0 );
    }

    /** If true then the job is active. */
    public boolean isActive() {
        BasicChip.logger.logf( "Job.isJobActive %b\n", this.active );
        return this.active;
    }

    /** Add a pending command id to the queue. */
    public void addPending( int id ) {
        pendingIds.add( id );
    }

    /** Remove an id from the queue */
    public void removePending( int pendingId ) {
        pendingIds.remove( Integer.valueOf( pendingId ) );
    }

    /** Marks the job as active. */
    public void start() {
        BasicChip.logger.log( "Job.startJob!!!!!!!!\n" );
        this.active = true;
    }
}
