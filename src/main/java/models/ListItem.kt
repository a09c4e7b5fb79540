package models

/**
 * A row of the keyboard's clips and scans panels: a header or an entry (ClipItem, ScanHistory).
 */
interface ListItem
