package uhf;

/**
 * STAND-IN for the A9 UHF tag record (vendor SDK, not served).
 */
public class TagInfo {
}
