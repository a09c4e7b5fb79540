package app.bluetoothutil;

import java.util.ArrayList;

/**
 * Elements are matched by their toString() text. Null elements and a null name never match, and
 * the first match wins.
 */
public class NamedList<E> extends ArrayList<E> {

    /**
     * Replaces the first matching element and returns its index, or -1 when nothing matches.
     */
    public int setByName(String name, E itm) {
        int c = size();
        if (name != null) {
            for (int v = 0; v < c; v++) {
                E e = get(v);
                if (e != null) {
                    String elName = e.toString();
                    if (elName != null && elName.contentEquals(name)) {
                        set(v, itm);
                        return v;
                    }
                }
            }
        }
        return -1;
    }

    public E findByName(String name) {
        int c = size();
        if (name != null) {
            for (int v = 0; v < c; v++) {
                E e = get(v);
                if (e != null) {
                    String elName = e.toString();
                    if (elName != null && elName.contentEquals(name)) {
                        return e;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns false when no element's name matches s.
     */
    public boolean removeByName(String s) {
        E e = findByName(s);
        if (e != null)
            return remove(e);
        return false;
    }

}
