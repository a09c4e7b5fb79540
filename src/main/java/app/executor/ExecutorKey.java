package app.executor;

import util.ObjectUtils;

import java.util.concurrent.Executor;

/**
 * Keys are equal when limit, enabled flag and executor all match. hashCode uses the same fields,
 * so equal keys hash alike.
 */
public class ExecutorKey {

    private Executor executor;
    private int limit;
    private boolean enabled;

    public final int getLimit() {
        return limit;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if (!(obj instanceof ExecutorKey)) {
            return false;
        }

        ExecutorKey that = (ExecutorKey)obj;

        return this.limit == that.limit
            && this.enabled == that.enabled
            && ObjectUtils.equal(this.executor, that.executor)
            && ObjectUtils.equal(null, null);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(limit, enabled, executor, null);
    }
}
