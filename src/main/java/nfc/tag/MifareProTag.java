/*
 * A BasicTag subclass whose sole change is setting blockCount to 11.
 */
package nfc.tag;

public class MifareProTag extends BasicTag {

	MifareProTag(TagHost host) {
		super(host);
		blockCount = 11;
		
	}

}
