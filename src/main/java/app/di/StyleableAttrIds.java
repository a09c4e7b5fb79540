package app.di;

import com.norvalio.smkpro.R;

/**
 * Attribute sets read from the keyboard layout XML (res/xml/keys_*) by app.keyboard.KeyboardLayout, in the
 * index order it reads them. The ids are pinned ascending in res/values/public_ime.xml, as obtainAttributes needs.
 */
public final class StyleableAttrIds {
    /** Keyboard, Row and Key size: 0 horizontalGap, 1 isSpacer, 2 keyWidth. */
    public static final int[] attrIdSet112 = {R.attr.horizontalGap, R.attr.isSpacer, R.attr.keyWidth};

    /** Key content: 0 bottomRowNumber ... 12 longPressText. */
    public static final int[] attrIdSet114 = {
            R.attr.bottomRowNumber, R.attr.code, R.attr.isRepeatable, R.attr.keyEdgeFlags, R.attr.keyIcon,
            R.attr.keyLabel, R.attr.numberLabel, R.attr.popupKeyboard, R.attr.popupIcon, R.attr.topRowNumber,
            R.attr.outputText, R.attr.hintText, R.attr.longPressText};

    private StyleableAttrIds() {
    }
}
