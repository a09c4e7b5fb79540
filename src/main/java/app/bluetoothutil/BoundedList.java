package app.bluetoothutil;

import java.util.ArrayList;

public class BoundedList<E> extends ArrayList<E> {
    private int maxSize;

    public BoundedList(int size) {
        this.maxSize = size;
    }

    @Override
    public boolean add(E itm) {
        boolean b = super.add(itm);
        // drop the oldest entries beyond the limit
        if (size() > maxSize) {
            // Keeps only the newest maxSize items, e.g. maxSize 3 with 5 items removes indices 0
            // and 1.
            removeRange(0, size() - maxSize);
        }
        return b;
    }
}
