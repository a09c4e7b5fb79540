/*
 * Defines the four bottom bar tabs as singleton subclasses. Each tab fixes a navigation route, a
 * string resource id for its label and a filled Material icon. BottomBarKt reads these three
 * values to draw the items, to decide which one is selected and to navigate to the chosen route.
 */
package com.norvalio.smkpro.presentation;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BottomNavItem {
    private final androidx.compose.ui.graphics.vector.ImageVector icon;
    private final int labelResId;
    private final String route;

    /**
     * The marker argument is ignored. The nested tabs pass null and reach the private constructor
     * through this one.
     */
    public BottomNavItem(String route, int labelResId, androidx.compose.ui.graphics.vector.ImageVector icon, DefaultConstructorMarker marker) {
        this(route, labelResId, icon);
    }

    private BottomNavItem(String route, int labelResId, androidx.compose.ui.graphics.vector.ImageVector icon) {
        this.route = route;
        this.labelResId = labelResId;
        this.icon = icon;
    }

    public final androidx.compose.ui.graphics.vector.ImageVector getIcon() {
        return this.icon;
    }

    public final String getRoute() {
        return this.route;
    }

    public final int getLabelRes() {
        return this.labelResId;
    }

    public static final class HomeTab extends BottomNavItem {
        public static final HomeTab INSTANCE = new HomeTab();

        private HomeTab() {
            super(navigation.MainRoute.INSTANCE.getRoute(), 2131952390, androidx.compose.material.icons.filled.HomeKt.getHome(androidx.compose.material.icons.Icons.Filled.INSTANCE), null);
        }
    }

    public static final class HistoryTab extends BottomNavItem {
        public static final HistoryTab INSTANCE = new HistoryTab();

        private HistoryTab() {
            super(navigation.PurchaseRoute.INSTANCE.getRoute(), 2131952720, androidx.compose.material.icons.filled.ShoppingCartKt.getShoppingCart(androidx.compose.material.icons.Icons.Filled.INSTANCE), null);
        }
    }

    public static final class AddTab extends BottomNavItem {
        public static final AddTab INSTANCE = new AddTab();

        private AddTab() {
            // The route comes from SettingsRoute and the icon is the filled Settings icon.
            // Selection and navigation for this tab compare against that route.
            super(navigation.SettingsRoute.INSTANCE.getRoute(), 2131952940, androidx.compose.material.icons.filled.SettingsKt.getSettings(androidx.compose.material.icons.Icons.Filled.INSTANCE), null);
        }
    }

    public static final class ProfileTab extends BottomNavItem {
        public static final ProfileTab INSTANCE = new ProfileTab();

        private ProfileTab() {
            // The route comes from AboutRoute and the icon is the filled Info icon.
            super(navigation.AboutRoute.INSTANCE.getRoute(), 2131951649, androidx.compose.material.icons.filled.InfoKt.getInfo(androidx.compose.material.icons.Icons.Filled.INSTANCE), null);
        }
    }
}
