/*
 * Describes the start element a row shows, as one of two nested types. IconType holds an optional
 * drawable resource id with a tint; IconButtonType holds a resource id, a tint and a click
 * handler. Both define value equality over all their fields. RowCell and RowCellStartIcon rely on
 * that through composer.changed(type) to decide whether to recompose and whether to rebuild
 * remembered handlers.
 */
package app.ui.row;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import forwarders.ColorFwd;

public abstract class RowCellType {

    private RowCellType() {
    }

    /**
     * Subclasses call super(null). The marker only selects this overload, which delegates to the
     * private constructor.
     */
    public RowCellType(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class IconType extends RowCellType {
        /**
         * A null value makes RowCellStartIcon draw nothing for this type.
         */
        private final Integer iconRes;
        /**
         * The tint is compared, hashed and printed through ColorFwd rather than as a raw long.
         */
        private final long iconTint;

        /**
         * The marker is ignored; construction goes through the private constructor.
         */
        public IconType(Integer iconRes, long iconTint, kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this(iconRes, iconTint);
        }

        private IconType(Integer iconRes, long iconTint) {
            super(null);
            this.iconRes = iconRes;
            this.iconTint = iconTint;
        }

        public final Integer getIconRes() {
            return this.iconRes;
        }

        public final long getIconTint() {
            return this.iconTint;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof IconType)) {
                return false;
            }
            IconType iconType = (IconType) other;
            // Intrinsics.areEqual treats two null iconRes values as equal.
            if (!Intrinsics.areEqual(this.iconRes, iconType.iconRes) || !ColorFwd.equals(this.iconTint, iconType.iconTint)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Integer num = this.iconRes;
            // A null iconRes hashes as 0, which keeps hashCode consistent with equals.
            return ((num == null ? 0 : num.hashCode()) * 31) + ColorFwd.hashCode(this.iconTint);
        }

        @Override
        public String toString() {
            Integer num = this.iconRes;
            String tintText = ColorFwd.toString(this.iconTint);
            StringBuilder sb = new StringBuilder();
            // The text is prefixed IconRowCell, so a null id prints as IconRowCell(iconRes=null,
            // iconTint=...).
            sb.append("IconRowCell(iconRes=");
            sb.append(num);
            sb.append(", iconTint=");
            sb.append(tintText);
            sb.append(")");
            return sb.toString();
        }
    }

    public static final class IconButtonType extends RowCellType {
        private int iconRes;
        private long iconTint;
        private kotlin.jvm.functions.Function0<Unit> onClick;

        public final int getIconRes() {
            return this.iconRes;
        }

        public final long getIconTint() {
            return this.iconTint;
        }

        public final kotlin.jvm.functions.Function0<Unit> getOnClick() {
            return this.onClick;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof IconButtonType)) {
                return false;
            }
            IconButtonType iconButtonType = (IconButtonType) other;
            // onClick is compared with Intrinsics.areEqual, so two instances are equal only when
            // their handlers are equal by the handler's own equals.
            if (this.iconRes != iconButtonType.iconRes || !ColorFwd.equals(this.iconTint, iconButtonType.iconTint) || !Intrinsics.areEqual(this.onClick, iconButtonType.onClick)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The result is (hash(iconRes) * 31 + hash(tint)) * 31 + hash(onClick), where a null
            // onClick contributes 0.
            return (((Integer.hashCode(this.iconRes) * 31) + ColorFwd.hashCode(this.iconTint)) * 31) + (this.onClick == null ? 0 : this.onClick.hashCode());
        }

        @Override
        public String toString() {
            int res = this.iconRes;
            String tintText = ColorFwd.toString(this.iconTint);
            kotlin.jvm.functions.Function0<Unit> onClickValue = this.onClick;
            StringBuilder sb = new StringBuilder();
            sb.append("IconButtonRowCell(iconRes=");
            sb.append(res);
            sb.append(", iconTint=");
            sb.append(tintText);
            sb.append(", onClick=");
            sb.append(onClickValue);
            sb.append(")");
            return sb.toString();
        }

        /**
         * super(null) selects RowCellType's marker constructor.
         */
        protected IconButtonType() {
            super(null);
        }
    }
}
