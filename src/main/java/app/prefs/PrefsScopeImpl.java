package app.prefs;

import R6.w_2;

import java.util.ArrayList;
import java.util.List;

public final class PrefsScopeImpl implements PrefsScope {
    private List<Integer> groupStarts = new ArrayList<>();
    private List<Integer> stickyIndices = new ArrayList<>();
    private List<PrefsItemContent> entries = new ArrayList<>();

    @Override
    public void prefsGroup(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> header, e7.l_2<? super PrefsScope, w_2> items) {
        f7.o_2.g(header, "header");
        f7.o_2.g(items, "items");
        // The start index is the header's position, recorded before the header is added.
        this.groupStarts.add(Integer.valueOf(getEntries().size()));
        prefsItem((e7.q_2) d0.c_2.c(-1053481445, true, new PrefsScopeImpl$a(header)));
        // items runs on this scope, so nested groups record their starts and sticky indices before
        // this group's.
        items.k(this);
        prefsItem(PrefsDslSingletons.INSTANCE.getLambda2());
        // The group's last two entries are recorded as sticky
        List<Integer> stickyIndices2 = this.stickyIndices;
        // With an empty items block, size - 2 is the header itself.
        stickyIndices2.add(Integer.valueOf(getEntries().size() - 2));
        stickyIndices2.add(Integer.valueOf(getEntries().size() - 1));
    }

    @Override
    public void prefsItem(e7.q_2<? super PrefsScope, ? super V.k_2, ? super Integer, w_2> content) {
        f7.o_2.g(content, "content");
        this.entries.add(new PrefsItemContent(new PrefsScopeImpl$b(content)));
    }

    public final List<Integer> getStickyIndices() {
        return this.stickyIndices;
    }

    public final List<Integer> getGroupStarts() {
        return this.groupStarts;
    }

    /**
     * Builds a new composable on every call; an index outside entries throws from ArrayList.get.
     */
    public final e7.p_2<V.k_2, Integer, w_2> itemContent(int index) {
        return (e7.p_2) ((PrefsItemContent) getEntries().get(index)).getContent().p(this, Integer.valueOf(index));
    }

    public final List<PrefsItemContent> getEntries() {
        return this.entries;
    }
}
