package com.norvalio.smkpro.presentation;

import f7.h_2;

/**
 * One tab: its route is matched against the destination hierarchy, plus a label string resource
 * and an icon.
 */
public abstract class BottomNavItem {
    private final r0.d_2 icon;
    private final int labelResId;
    private final String route;

    /**
     * The marker argument is not stored. Both constructors set the same three fields.
     */
    public BottomNavItem(String route, int labelResId, r0.d_2 icon, h_2 marker) {
        this(route, labelResId, icon);
    }

    private BottomNavItem(String route, int labelResId, r0.d_2 icon) {
        this.route = route;
        this.labelResId = labelResId;
        this.icon = icon;
    }

    public final r0.d_2 getIcon() {
        return this.icon;
    }

    public final String getRoute() {
        return this.route;
    }

    public final int getLabelRes() {
        return this.labelResId;
    }

    /**
     * Each tab is a single shared instance. Its route comes from an n6 object, so changing that
     * changes both selection and navigation.
     */
    public static final class HomeTab extends BottomNavItem {
        public static final HomeTab INSTANCE = new HomeTab();

        private HomeTab() {
            super(n6.d_2.b.a(), 2131952390, Q.a_2.a(N.b_2.b_3.a), null);
        }
    }

    public static final class HistoryTab extends BottomNavItem {
        public static final HistoryTab INSTANCE = new HistoryTab();

        private HistoryTab() {
            super(n6.b_2.b.a(), 2131952720, Q.d_2.a(N.b_2.b_3.a), null);
        }
    }

    public static final class AddTab extends BottomNavItem {
        public static final AddTab INSTANCE = new AddTab();

        private AddTab() {
            super(n6.f_2.b.a(), 2131952940, Q.e_2.a(N.b_2.b_3.a), null);
        }
    }

    public static final class ProfileTab extends BottomNavItem {
        public static final ProfileTab INSTANCE = new ProfileTab();

        private ProfileTab() {
            super(n6.a_2.b.a(), 2131951649, Q.b_2.a(N.b_2.b_3.a), null);
        }
    }
}
