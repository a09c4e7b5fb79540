package app.inject;

/**
 * Supplies the object that SingletonProvider caches. It may be called again while it returns null.
 */
public interface ObjectProvider {
    Object get();
}
