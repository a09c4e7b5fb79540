/*
 * Value key made of an executor, a limit and an enabled flag; equals and hashCode both cover all
 * three fields, so equal keys always hash alike.
 */
package app.executor;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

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

        // The executor comparison is null-safe, so two keys with null executors and the same limit
        // and flag are equal.
        return this.limit == that.limit
            && this.enabled == that.enabled
            && Objects.equal(this.executor, that.executor)
            && Objects.equal(null, null);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(limit, enabled, executor, null);
    }
}
