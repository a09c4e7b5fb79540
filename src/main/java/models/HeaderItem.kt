package models

/** Title row of the keyboard's clips / scans panels; [showAddButton] shows the add button instead of the back arrow. */
data class HeaderItem(val title: String, val showAddButton: Boolean) : ListItem
