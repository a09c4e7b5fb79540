/*
 * Models each row of an about list as an icon resource, a title resource and an optional subtitle,
 * with three singleton subclasses fixing those values. RateAppItem and ShareAppItem pass defaults
 * mask 4, so their subtitle ends up null. VersionItem supplies a fixed subtitle string through the
 * marker constructor. Subclass constructors are private, so each row type exists only as its
 * INSTANCE.
 */
package com.norvalio.smkpro.presentation.about;

import com.norvalio.smkpro.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AboutItem {
    private final int iconRes;
    private final int titleRes;
    /**
     * Not final, but this class never reassigns it after construction; it is null for rows built
     * with mask bit 4 set.
     */
    private String subtitle;

    public AboutItem(int iconRes, int titleRes, String subtitle, DefaultConstructorMarker marker) {
        this(iconRes, titleRes, subtitle);
    }

    private AboutItem(int iconRes, int titleRes, String subtitle) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.subtitle = subtitle;
    }

    // Bit 4 of the defaults mask leaves the subtitle unset.
    public AboutItem(int iconRes, int titleRes, String subtitle, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: RateAppItem passes null with mask 4, so 4 & 4 = 4 is nonzero and null is stored
        // whatever subtitle was given; a mask of 0 would keep the passed subtitle.
        this(iconRes, titleRes, (defaultsMask & 4) != 0 ? null : subtitle, null);
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public static final class RateAppItem extends AboutItem {
        public static final RateAppItem INSTANCE = new RateAppItem();

        private RateAppItem() {
            super(R.drawable.ic_rate_app_24dp, R.string.rate_smk, null, 4, null);
        }
    }

    public static final class ShareAppItem extends AboutItem {
        public static final ShareAppItem INSTANCE = new ShareAppItem();

        private ShareAppItem() {
            super(R.drawable.ic_share_24dp, R.string.share_smk, null, 4, null);
        }
    }

    public static final class VersionItem extends AboutItem {
        public static final VersionItem INSTANCE = new VersionItem();

        private VersionItem() {
            super(R.drawable.ic_build_circle_24dp, R.string.version_title, "2.1.53", null);
        }
    }
}
