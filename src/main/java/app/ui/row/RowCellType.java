package app.ui.row;

import R6.w_2;

import f7.o_2;

import n0.o0_2;

/**
 * The private constructor limits direct subclasses to the nested types declared here.
 */
public abstract class RowCellType {

    private RowCellType() {
    }

    /**
     * The marker is ignored. This constructor only gives the nested subclasses a callable
     * constructor, to which they pass null.
     */
    public RowCellType(f7.h_2 marker) {
        this();
    }

    public static final class IconType extends RowCellType {
        private final Integer iconRes;
        private final long iconTint;

        public IconType(Integer iconRes, long iconTint, f7.h_2 marker) {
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
            if (!o_2.b(this.iconRes, iconType.iconRes) || !o0_2.s(this.iconTint, iconType.iconTint)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Integer num = this.iconRes;
            return ((num == null ? 0 : num.hashCode()) * 31) + o0_2.y(this.iconTint);
        }

        @Override
        public String toString() {
            Integer num = this.iconRes;
            String tintText = o0_2.z(this.iconTint);
            StringBuilder sb = new StringBuilder();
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
        private e7.a_2<w_2> onClick;

        public final int getIconRes() {
            return this.iconRes;
        }

        public final long getIconTint() {
            return this.iconTint;
        }

        public final e7.a_2<w_2> getOnClick() {
            return this.onClick;
        }

        /**
         * Equality covers iconRes, tint and onClick. Two instances with different click objects
         * are unequal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof IconButtonType)) {
                return false;
            }
            IconButtonType iconButtonType = (IconButtonType) other;
            if (this.iconRes != iconButtonType.iconRes || !o0_2.s(this.iconTint, iconButtonType.iconTint) || !o_2.b(this.onClick, iconButtonType.onClick)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return (((Integer.hashCode(this.iconRes) * 31) + o0_2.y(this.iconTint)) * 31) + this.onClick.hashCode();
        }

        @Override
        public String toString() {
            int res = this.iconRes;
            String tintText = o0_2.z(this.iconTint);
            e7.a_2<w_2> onClickValue = this.onClick;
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
         * This is the only constructor, and it leaves iconRes 0, iconTint 0 and onClick null.
         */
        protected IconButtonType() {
            super(null);
        }
    }
}
