package tables;

/**
 * A named tag filter table: its kind and whether it is in use. The tags live in TableDatabase.
 */
public class FilterTable {
    private final String name;
    private FilterType type;
    private boolean enabled;

    public FilterTable(String name, FilterType type, boolean enabled) {
        this.name = name;
        this.type = type;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public FilterType getType() {
        return type;
    }

    public FilterType getFilterType() {
        return type;
    }

    public void setFilterType(FilterType type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return name;
    }
}
