/*
 * Builds a flat list of settings entries through the PrefsScope calls and keeps indices into it.
 * prefsItem appends one entry, while prefsGroup appends a header, the group's items and a closing
 * entry, and records where the group starts and which entries are sticky. itemContent later turns
 * an index back into a composable. The getters return the live lists, so callers that change them
 * change this scope.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.List;

public final class PrefsScopeImpl implements PrefsScope {
    private List<Integer> groupStarts = new ArrayList<>();
    private List<Integer> stickyIndices = new ArrayList<>();
    private List<PrefsItemContent> entries = new ArrayList<>();

    @Override
    public void prefsGroup(kotlin.jvm.functions.Function3<? super PrefsScope, ? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> header, kotlin.jvm.functions.Function1<? super PrefsScope, kotlin.Unit> items) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(header, "header");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(items, "items");
        // The recorded start is the index that the header entry is about to take.
        this.groupStarts.add(Integer.valueOf(getEntries().size()));
        prefsItem((kotlin.jvm.functions.Function3) androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1053481445, true, new GroupHeaderItem(header)));
        // The items run against this same scope, so they append between the header and the closing
        // entry; a nested prefsGroup records its own start first.
        items.invoke(this);
        prefsItem(PrefsDslSingletons.INSTANCE.getLambda2());
        // The group's last two entries are recorded as sticky
        List<Integer> stickyIndices2 = this.stickyIndices;
        // For example, starting from an empty list, a group with three items fills entries 0 to 4,
        // adds 3 and 4 here, and leaves groupStarts as [0]; an empty group records its header and
        // closing entry, 0 and 1.
        stickyIndices2.add(Integer.valueOf(getEntries().size() - 2));
        stickyIndices2.add(Integer.valueOf(getEntries().size() - 1));
    }

    @Override
    public void prefsItem(kotlin.jvm.functions.Function3<? super PrefsScope, ? super androidx.compose.runtime.Composer, ? super Integer, kotlin.Unit> content) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        this.entries.add(new PrefsItemContent(new PrefsEntryFactory(content)));
    }

    public final List<Integer> getStickyIndices() {
        return this.stickyIndices;
    }

    public final List<Integer> getGroupStarts() {
        return this.groupStarts;
    }

    public final kotlin.jvm.functions.Function2<androidx.compose.runtime.Composer, Integer, kotlin.Unit> itemContent(int index) {
        // An index outside entries throws IndexOutOfBoundsException from the list.
        return (kotlin.jvm.functions.Function2) ((PrefsItemContent) getEntries().get(index)).getContent().invoke(this, Integer.valueOf(index));
    }

    public final List<PrefsItemContent> getEntries() {
        return this.entries;
    }
}
