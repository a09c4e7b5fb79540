/*
 * Choice between Direction and Location, held per reader in ReaderInfo.
 */
package app.weldalia;

public enum LocateMode {
    Direction,
    Location
}
