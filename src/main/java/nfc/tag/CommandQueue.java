/*
 * Holds a first-in, first-out list of integer command ids for one owner, plus a busy flag that
 * acquire and release set regardless of what the list holds.
 */
package nfc.tag;

import java.util.Vector;

public class CommandQueue {
    protected Vector<Integer> queue = new Vector<Integer>();
    protected int id;
    protected boolean busy;

    ChipControl owner;

    public CommandQueue( ChipControl owner, int id ) {
        this.owner = owner;
        this.id = id;
    }


    public boolean release() {
        busy = false;
        return true;
    }

    public int takeNext() {

        // -1 signals an empty queue, so an enqueued id of -1 cannot be told apart from it.
        if( queue.size() == 0 ) {
            return -1;
        }


        return queue.remove( 0 );

    }


    public int getId() {
        return id;
    }

    public boolean isBusy() {
        return busy;
    }

    public void enqueue( int id ) {
        queue.add( id );
    }

    public boolean acquire() {
        busy = true;
        return true;

    }
}
