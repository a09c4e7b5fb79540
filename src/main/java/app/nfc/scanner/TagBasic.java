package app.nfc.scanner;

public class TagBasic extends BasicTag {
    public TagBasic(TagCallback cb){
        super(cb);
        tagType = 6;
    }
}
