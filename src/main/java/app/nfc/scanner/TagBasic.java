/*
 * A generic tag that keeps all BasicTag behaviour and only sets its tag type to 6.
 */
package app.nfc.scanner;

import nfc.tag.TagHost;

public class TagBasic extends BasicTag {
    public TagBasic(TagHost cb){
        super(cb);
        tagType = 6;
    }
}
