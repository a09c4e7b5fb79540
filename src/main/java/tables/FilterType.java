package tables;

/**
 * Kind of a tag filter table, in the order of the table editor's spinner (TableFiltersSettingsActivity.FILTER_TYPES):
 * 0 BLOCK, 1 ALLOW, 2 BLOCK start with, 3 ALLOW start with, 4 ALLOW length == N.
 */
public enum FilterType {
    IGNORE(0, "BLOCK"),
    ALLOW(1, "ALLOW"),
    IGNORE_START_WITH(2, "BLOCK start with"),
    ALLOW_START_WITH(3, "ALLOW start with"),
    ALLOW_LENGTH(4, "ALLOW length == N");

    public final int index;
    public final int code;
    private final String text;

    FilterType(int index, String text) {
        this.index = index;
        this.code = index;
        this.text = text;
    }

    public int getValue() {
        return index;
    }

    /** Unknown values give IGNORE. */
    public static FilterType fromValue(int value) {
        for (FilterType t : values()) {
            if (t.index == value) {
                return t;
            }
        }
        return IGNORE;
    }

    public static String toText(int code) {
        return fromValue(code).text;
    }

    /** BLOCK kinds reject a matching tag, ALLOW kinds let only matching tags through. */
    public boolean isBlock() {
        return this == IGNORE || this == IGNORE_START_WITH;
    }

    /** Whether tag matches rule under this kind; for ALLOW_LENGTH the rule is the length N. */
    public boolean matches(String rule, String tag) {
        if (rule == null || tag == null) {
            return false;
        }
        switch (this) {
            case IGNORE_START_WITH:
            case ALLOW_START_WITH:
                return tag.startsWith(rule);
            case ALLOW_LENGTH:
                try {
                    return tag.length() == Integer.parseInt(rule.trim());
                } catch (NumberFormatException e) {
                    return false;
                }
            default:
                return tag.equals(rule);
        }
    }
}
