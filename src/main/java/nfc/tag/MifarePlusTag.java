/*
 * A BasicTag subclass whose sole change is setting blockCount to 10.
 */
package nfc.tag;

public class MifarePlusTag extends BasicTag {

	MifarePlusTag(TagHost host) {
		super(host);
		blockCount = 10;
	}

}
