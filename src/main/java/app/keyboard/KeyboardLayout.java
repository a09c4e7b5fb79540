/*
 * Builds an in-memory keyboard of rows and keys with pixel positions, either from an XML layout
 * resource or from a list of strings laid out in a grid. The first constructor sets size defaults
 * from the screen width and the height percentage, and then loadKeyboard walks the parser events.
 * A Keyboard tag resets the defaults, each Row tag creates a Row from them, each Key tag creates a
 * Key at the running x and y offsets, and end tags advance those offsets. Every key goes into the
 * flat keys list and into its row's list, and totalHeight and maxKeyRowWidth are accumulated along
 * the way. The second constructor runs the XML load first and then appends its grid of character
 * keys to the same lists.
 */
package app.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;

import app.clipboard.ClipboardHelper;
import app.di.StyleableAttrIds;
import app.pref.DataStoreRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class KeyboardLayout {
    public static final int DEFAULT_ROW_LIMIT = 8;
    public static final LayoutCompanion Companion = new LayoutCompanion();


    /**
     * Selects which drawable a key with code -4 receives in loadKeyboard. The character-list
     * constructor passes 0 here, which falls into the default branch.
     */
    private int keyboardType;
    /**
     * Fraction derived from a percentage; XML row heights are multiplied by it, so 120 percent
     * makes a 50 px row 60 px.
     */
    private float keyHeightScale;
    /**
     * These are keyboard-level defaults. They are first derived from the screen width and then
     * replaced by parseKeyboardAttributes when a Keyboard tag is read. XML rows fall back to
     * keyWidth and leftPadding, and the character grid uses keyHeight and leftPadding directly.
     */
    private int keyWidth;
    private int keyHeight;
    private int leftPadding;
    /**
     * Base width against which fractional dimensions in the XML are resolved.
     */
    private int screenWidth;
    /**
     * Sum of the heights of the rows that were laid out, or the bottom of the last grid row for
     * the character constructor.
     */
    private int totalHeight;
    /**
     * Largest right edge (key gap plus width, accumulated) reached by any row, kept as the
     * keyboard's content width.
     */
    private int maxKeyRowWidth;
    /**
     * Each key appears both here, inside its Row, and in the flat keys list, so the two views must
     * be updated together.
     */
    private final ArrayList<Row> rows;
    private ShiftState shiftState;
    private List<Key> keys;


    /**
     * The percentage supplier is read once here, before parsing, because the XML Row constructor
     * reads getKeyHeightScale while loadKeyboard runs.
     */
    public KeyboardLayout(Context context, int xmlLayoutResId, int keyboardType, kotlin.jvm.functions.Function0<Integer> keyBoardHeightType, kotlin.jvm.functions.Function0<Boolean> isShowNumRow) {
        int widthPixels;
        Resources layoutResources;
        XmlResourceParser parser;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyBoardHeightType, "keyBoardHeightType");
        Intrinsics.checkNotNullParameter(isShowNumRow, "isShowNumRow");
        this.keyHeightScale = 1.0f;
        this.shiftState = ShiftState.OFF;
        this.keyboardType = 1;
        this.rows = new ArrayList<>();
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        widthPixels = resources.getDisplayMetrics().widthPixels;
        this.screenWidth = widthPixels;
        this.leftPadding = 0;
        // Until a Keyboard tag overrides them, keys are square at one tenth of the screen width;
        // for example, 1080 px gives 108 px.
        int defaultKeySize = widthPixels / 10;
        this.keyHeight = defaultKeySize;
        this.keyWidth = defaultKeySize;
        this.keyHeightScale = percentToScale(keyBoardHeightType.invoke().intValue());
        this.keys = new ArrayList<>();
        this.keyboardType = keyboardType;
        layoutResources = context.getResources();
        parser = layoutResources.getXml(xmlLayoutResId);
        Intrinsics.checkNotNullExpressionValue(parser, "getXml(...)");
        // The parser is closed even when loadKeyboard throws, and loadKeyboard itself catches
        // parse errors.
        try {
            loadKeyboard(context, parser, new NumRowFlagSupplier(isShowNumRow));
        } finally {
            parser.close();
        }
    }


    /**
     * The call to this(...) loads the XML layout with keyboardType 0 and wrapped suppliers, so the
     * rows and keys from the resource already exist before the character grid below is appended.
     */
    public KeyboardLayout(Context context, int xmlLayoutResId, List<String> characters, int rowWidth, kotlin.jvm.functions.Function0<Integer> keyBoardHeightType, kotlin.jvm.functions.Function0<Boolean> isShowNumRow) {
        this(context, xmlLayoutResId, 0, new KeyHeightSupplier(keyBoardHeightType), new NumRowFlagSupplierAlt(isShowNumRow));
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(characters, "characters");
        Intrinsics.checkNotNullParameter(keyBoardHeightType, "keyBoardHeightType");
        Intrinsics.checkNotNullParameter(isShowNumRow, "isShowNumRow");
        // maxKeyRowWidth is reset so that the grid's widest row replaces the width measured from
        // the XML; totalHeight is likewise overwritten at the end.
        this.maxKeyRowWidth = 0;

        // Grid rows share one shape: every key built from such a row inherits rowWidth as its
        // width and leftPadding as its gap.
        KeyboardLayout.Row row = new KeyboardLayout.Row(this);

        row.setRowHeight(this.keyHeight);
        row.setRowWidth(rowWidth);
        row.setRowLeftPadding(this.leftPadding);

        int keyY = 0;
        int keysInRow = 0;
        int keyX = 0;
        this.keyHeightScale = percentToScale(keyBoardHeightType.invoke().intValue());
        for (String str : characters) {
            final KeyboardLayout.Key key = new KeyboardLayout.Key(row);

            // at most nine keys per row
            if (keysInRow >= 9) {
                // Wrapping moves down one keyHeight and stores the full row. The key already
                // created for this character is then placed at x 0 of the new row.
                keyY += this.keyHeight;
                rows.add(row);
                row = new KeyboardLayout.Row(this);
                row.setRowHeight(this.keyHeight);
                row.setRowWidth(rowWidth);
                row.setRowLeftPadding(this.leftPadding);
                row.getKeys().clear();
                keysInRow = 0;
                keyX = 0;
            }

            key.setKeyX(keyX);
            key.setKeyY(keyY);
            key.setLabel(str);
            // The string must be non-empty, or codePoints[0] throws. The second and third code
            // points become the secondary and tertiary codes, which otherwise stay -1; "e"
            // followed by a combining accent gives code 'e' plus a secondary code.
            int[] codePoints = str.codePoints().toArray();

            key.setCode(codePoints[0]);
            if (codePoints.length > 1) {
                key.setSecondaryCode(codePoints[1]);
            }
            if (codePoints.length > 2) {
                key.setTertiaryCode(codePoints[2]);
            }
            keysInRow++;
            // The next key starts after this key's width plus gap. With rowWidth 100 and
            // leftPadding 0, keys sit at x 0, 100, and so on up to 800.
            keyX += key.getWidth() + key.getGap();
            List<Key> keyList = this.keys;
            Intrinsics.checkNotNull(keyList);
            keyList.add(key);
            row.getKeys().add(key);
            if (keyX > this.maxKeyRowWidth) {
                this.maxKeyRowWidth = keyX;
            }
        }
        // The bottom of the last row is the total height. For 20 strings the rows hold 9, 9 and 2
        // keys, keyY ends at 2 × keyHeight, and the total is 3 × keyHeight. An empty list gives
        // one empty row of keyHeight.
        this.totalHeight = keyY + this.keyHeight;
        // The last row, which may be partial or empty, is only added after the loop.
        this.rows.add(row);
    }


    public static final class LayoutCompanion {
        private LayoutCompanion() {
        }

        /**
         * Resolves an attribute to pixels. Type 5 (TypedValue.TYPE_DIMENSION) is converted with
         * getDimensionPixelOffset. Type 6 (TYPE_FRACTION) is scaled by availableWidth as both base
         * and parent base, so 10% of 1080 gives 108. A missing attribute or any other type yields
         * defaultValue.
         */
        public final int getDimensionPixels(TypedArray typedArray, int index, int availableWidth, int defaultValue) {
            Intrinsics.checkNotNullParameter(typedArray, "a");
            TypedValue peekValue = typedArray.peekValue(index);
            if (peekValue != null) {
                int type = peekValue.type;
                if (type == 5) {
                    return typedArray.getDimensionPixelOffset(index, defaultValue);
                }
                if (type == 6) {
                    return Math.round(typedArray.getFraction(index, availableWidth, availableWidth, defaultValue));
                }
            }
            return defaultValue;
        }
    }


    /**
     * A horizontal band of keys. Its width, height and left padding act as the defaults that each
     * Key created from it inherits.
     */
    public static final class Row {
        private KeyboardLayout keyboard;
        private int rowWidth;
        private int rowHeight;
        private int rowLeftPadding;
        private ArrayList<Key> keys;
        private boolean spacer;

        /**
         * Reads from attribute set 112: the width from index 2, falling back to the keyboard's
         * keyWidth; the left padding from index 0, falling back to leftPadding; and the spacer
         * flag from index 1. The array is recycled once all values are read.
         */
        public Row(Resources resources, KeyboardLayout keyboardLayout, XmlResourceParser xmlResourceParser) {
            Intrinsics.checkNotNullParameter(resources, "res");
            Intrinsics.checkNotNullParameter(keyboardLayout, "parent");
            this.keys = new ArrayList<Key>();

            this.keyboard = keyboardLayout;
            final TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableAttrIds.attrIdSet112);
            final LayoutCompanion companion = KeyboardLayout.Companion;
            Intrinsics.checkNotNull(obtainAttributes);
            this.rowWidth = companion.getDimensionPixels(obtainAttributes, 2, keyboardLayout.screenWidth, keyboardLayout.keyWidth);

            // Height comes from a dimension resource scaled by the keyboard's height fraction and
            // rounded, not from the Keyboard tag's keyHeight.
            this.rowHeight = kotlin.math.MathKt.roundToInt(resources.getDimension(2131165377) * this.keyboard.getKeyHeightScale());

            this.rowLeftPadding = companion.getDimensionPixels(obtainAttributes, 0, keyboardLayout.screenWidth, keyboardLayout.leftPadding);
            this.spacer = obtainAttributes.getBoolean(1, false);
            obtainAttributes.recycle();
        }

        /**
         * Leaves width, height and padding at 0 and spacer false; the character grid sets the
         * dimensions right after construction.
         */
        public Row(KeyboardLayout keyboardLayout) {
            Intrinsics.checkNotNullParameter(keyboardLayout, "parent");
            this.keys = new ArrayList<Key>();
            this.keyboard = keyboardLayout;
        }

        public final int getRowHeight() {
            return this.rowHeight;
        }

        public final int getRowLeftPadding() {
            return this.rowLeftPadding;
        }

        public final int getRowWidth() {
            return this.rowWidth;
        }

        public final void setRowHeight(int height) {
            this.rowHeight = height;
        }

        public final void setRowLeftPadding(int left) {
            this.rowLeftPadding = left;
        }

        public final void setRowWidth(int width) {
            this.rowWidth = width;
        }

        public final KeyboardLayout getKeyboard() {
            return this.keyboard;
        }

        public final ArrayList<Key> getKeys() {
            return this.keys;
        }

        public final boolean isSpacer() {
            return this.spacer;
        }
    }


    /**
     * A single key: its position, size, codes, texts, icons and touch edges. Unset strings are
     * kept as "" rather than null.
     */
    public static final class Key {
        private final KeyboardLayout keyboard;
        private int width;
        private int gap;
        private int height;
        private String outputText;
        private int keyX;
        private int keyY;
        private int code;
        private int secondaryCode;
        private Drawable popupIcon;
        private String bottomRowNumber;
        private String topRowNumber;
        private Drawable icon;
        private CharSequence label;
        private String numberLabel;
        private int tertiaryCode;
        private boolean active;
        private int popupResId;
        private String hintText;
        private String longPressText;
        private boolean sticky;
        private boolean repeatable;
        private int edgeFlags;


        /**
         * Size and position are read from attribute set 112, and content is read from set 114.
         * Width falls back to the row width, gap to the row's left padding, and height is always
         * the row height.
         */
        @SuppressLint("LogNotTimber")
        public Key(Context context, Resources resources, Row row, int keyX, int keyY, XmlResourceParser xmlResourceParser) {
            this(row);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(resources, "res");
            Intrinsics.checkNotNullParameter(row, "parent");
            this.keyX = keyX;
            this.keyY = keyY;
            final TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableAttrIds.attrIdSet112);
            final LayoutCompanion companion = KeyboardLayout.Companion;
            Intrinsics.checkNotNull(obtainAttributes);
            this.width = companion.getDimensionPixels(obtainAttributes, 2, this.keyboard.screenWidth, row.getRowWidth());
            this.height = row.getRowHeight();
            this.gap = companion.getDimensionPixels(obtainAttributes, 0, this.keyboard.screenWidth, row.getRowLeftPadding());
            // The key's stored x includes its gap, so the gap is empty space to its left. A key at
            // running x 0 with gap 10 starts at 10.
            this.keyX += this.gap;
            obtainAttributes.recycle();
            TypedArray keyAttributes = resources.obtainAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableAttrIds.attrIdSet114);
            final CharSequence text = keyAttributes.getText(5);
            this.label = text == null ? "" : text;
            this.code = keyAttributes.getInt(1, 0);

            // a labelled key takes its first character as code, except for the -1 and -2 codes
            if (this.label.length() > 0 && !(this.code == -2 || this.code == -1)) {
                this.code = this.label.charAt(0);
            }

            // When no repository is available, triggerScan stays false.
            boolean triggerScan = false;

            DataStoreRepository repository = ClipboardHelper.getRepository(context);
            if (repository != null) {
                triggerScan = repository.isTriggerScan();
            }

            // The popup icon is left null in two cases: for code -7 when language switching is
            // disabled, and for code 32 (space) when triggerScan is off. All other keys load it
            // from index 8.
            if (!(this.code == -7 && !ClipboardHelper.isLanguageSwitchEnabled(context)) &&
                    !(this.code == 32 && !triggerScan)) {
                final Drawable drawable = keyAttributes.getDrawable(8);
                this.popupIcon = drawable;
                if (drawable != null) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    // Bounds are set to the drawable's intrinsic size so it can be drawn without
                    // further setup.
                    drawable.setBounds(0, 0, intrinsicWidth, this.popupIcon.getIntrinsicHeight());
                }
            }

            String numberText;
            final CharSequence numberLabelText = keyAttributes.getText(6);
            // A missing number label becomes "", so later digit stripping in loadKeyboard never
            // sees null from this path.
            if (numberLabelText == null || (numberText = numberLabelText.toString()) == null) {
                numberText = "";
            }
            this.numberLabel = numberText;
            this.popupResId = keyAttributes.getResourceId(7, 0);
            this.repeatable = keyAttributes.getBoolean(2, false);


            this.edgeFlags = keyAttributes.getInt(3, 0);
            final Drawable iconDrawable = keyAttributes.getDrawable(4);
            this.icon = iconDrawable;
            if (iconDrawable != null) {
                int intrinsicWidth = iconDrawable.getIntrinsicWidth();
                iconDrawable.setBounds(0, 0, intrinsicWidth, this.icon.getIntrinsicHeight());
            }
            // Output, hint and long-press texts come from indices 10, 11 and 12 and default to ""
            // when absent.
            String output = keyAttributes.getString(10);
            if (output == null) {
                output = "";
            }
            this.outputText = output;
            String hint = keyAttributes.getString(11);
            if (hint == null) {
                hint = "";
            }
            this.hintText = hint;
            String longPress = keyAttributes.getString(12);
            if (longPress == null) {
                longPress = "";
            }
            this.longPressText = longPress;
            // Only keys with code -33 read the bottom and top row numbers; every other key keeps
            // "".
            if (this.code == -33) {
                String bottom = keyAttributes.getString(0);
                if (bottom == null) {
                    bottom = "";
                }
                this.bottomRowNumber = bottom;
                String top = keyAttributes.getString(9);
                if (top == null) {
                    top = "";
                }
                this.topRowNumber = top;
                Log.d("draww1", "key.bottomRowNumber " + this.bottomRowNumber + " key.topRowNumber " + this.topRowNumber);
            }
            keyAttributes.recycle();
        }


        public final String getHintText() {
            return this.hintText;
        }


        public final String getLongPressText() {
            return this.longPressText;
        }


        public final void setOutputText(String outputText) {
            Intrinsics.checkNotNullParameter(outputText, "<set-?>");
            this.outputText = outputText;
        }


        /**
         * Base constructor: secondary and tertiary codes start at -1, meaning absent, code and
         * position at 0, and all strings at "". Size and gap are copied from the row at this
         * moment, so later changes to the row do not affect this key.
         */
        public Key(Row row) {
            Intrinsics.checkNotNullParameter(row, "parent");
            this.secondaryCode = -1;
            this.tertiaryCode = -1;
            this.label = "";
            this.outputText = "";
            this.hintText = "";
            this.longPressText = "";
            this.bottomRowNumber = "";
            this.topRowNumber = "";
            this.numberLabel = "";
            this.keyboard = row.getKeyboard();
            this.height = row.getRowHeight();
            this.width = row.getRowWidth();
            this.gap = row.getRowLeftPadding();

        }


        public final String getBottomRowNumber() {
            return this.bottomRowNumber;
        }


        public final int getCode() {
            return this.code;
        }


        public final int getSecondaryCode() {
            return this.secondaryCode;
        }


        public final int getTertiaryCode() {
            return this.tertiaryCode;
        }


        /**
         * Special codes map to string resources: -33 and -2 share one resource, and 32, -5, -4 and
         * -1 each have their own. Any other code returns the key's label.
         */
        public final CharSequence getDisplayLabel(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            int keyCode = this.code;
            if (keyCode == -33) {
                String string = context.getString(2131952254);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            }
            if (keyCode == 32) {
                String string2 = context.getString(2131952256);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                return string2;
            }
            if (keyCode == -5) {
                String string3 = context.getString(2131952252);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                return string3;
            }
            if (keyCode == -4) {
                String string4 = context.getString(2131952253);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                return string4;
            }
            if (keyCode == -2) {
                String string5 = context.getString(2131952254);
                Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                return string5;
            }
            if (keyCode != -1) {
                return this.label;
            }
            String string6 = context.getString(2131952255);
            Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
            return string6;
        }


        public final void setActive(boolean active) {
            this.active = active;
        }


        public final void setCode(int code) {
            this.code = code;
        }


        public final void setSecondaryCode(int secondaryCode) {
            this.secondaryCode = secondaryCode;
        }


        public final void setTertiaryCode(int tertiaryCode) {
            this.tertiaryCode = tertiaryCode;
        }


        public final boolean isActive() {
            return this.active;
        }

        public final int getGap() {
            return this.gap;
        }

        public final int getHeight() {
            return this.height;
        }

        public final Drawable getIcon() {
            return this.icon;
        }

        public final CharSequence getLabel() {
            return this.label;
        }

        public final int getPopupResId() {
            return this.popupResId;
        }

        public final boolean isSticky() {
            return this.sticky;
        }

        public final void setIcon(Drawable drawable) {
            this.icon = drawable;
        }


        public final void setLabel(CharSequence charSequence) {
            Intrinsics.checkNotNullParameter(charSequence, "<set-?>");
            this.label = charSequence;
        }

        public final void setPopupResId(int popupResId) {
            this.popupResId = popupResId;
        }

        public final void setSticky(boolean sticky) {
            this.sticky = sticky;
        }

        public final boolean isRepeatable() {
            return this.repeatable;
        }

        public final Drawable getPopupIcon() {
            return this.popupIcon;
        }

        public final String getTopRowNumber() {
            return this.topRowNumber;
        }


        public final String getOutputText() {
            return this.outputText;
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getKeyX() {
            return this.keyX;
        }

        public final int getKeyY() {
            return this.keyY;
        }

        public final void setKeyX(int keyX) {
            this.keyX = keyX;
        }

        public final void setKeyY(int keyY) {
            this.keyY = keyY;
        }

        /**
         * Bit 1 of edgeFlags marks a left-edge key and bit 2 a right-edge key.
         */
        public final boolean containsPoint(int x, int y) {
            boolean leftEdge = (this.edgeFlags & 1) > 0;
            boolean rightEdge = (this.edgeFlags & 2) > 0;
            // Normally x must lie in [keyX, keyX + width). A left-edge key also accepts any x to
            // its left, and a right-edge key any x to its right. With keyX 100 and width 50, x 150
            // misses unless the key has the right-edge flag, and x -5 hits a left-edge key.
            if ((x >= this.keyX || (leftEdge && x <= this.width + this.keyX))
                    && (x < this.keyX + this.width || (rightEdge && x >= this.keyX))) {
                // The vertical range is half-open, [keyY, keyY + height): y equal to keyY + height
                // is rejected by the final comparison.
                if (y >= this.keyY) {
                    int keyHeight = this.height;
                    if (y <= this.keyY + keyHeight) {
                        return y < keyHeight + this.keyY && y >= this.keyY;
                    }
                    return false;
                }
                return false;
            }
            return false;
        }

        public final String getNumberLabel() {
            return this.numberLabel;
        }

        public final void setNumberLabel(String str) {
            this.numberLabel = str;
        }
    }

    public final int getTotalHeight() {
        return this.totalHeight;
    }

    public final float getKeyHeightScale() {
        return this.keyHeightScale;
    }


    public final List<Key> getKeys() {
        return this.keys;
    }


    public final int getMaxKeyRowWidth() {
        return this.maxKeyRowWidth;
    }

    public final ShiftState getShiftState() {
        return this.shiftState;
    }

    public final void setShiftState(ShiftState shiftState) {
        Intrinsics.checkNotNullParameter(shiftState, "<set-?>");
        this.shiftState = shiftState;
    }

    /**
     * Returns true only when the state actually changes, so a caller can skip work when it does
     * not.
     */
    public final boolean updateShiftState(ShiftState newShiftState) {
        Intrinsics.checkNotNullParameter(newShiftState, "shiftState");
        if (this.shiftState != newShiftState) {
            this.shiftState = newShiftState;
            return true;
        }
        return false;
    }



    private final Key createKey(Context context, Resources res, Row row, int x, int y, XmlResourceParser parser) {
        return new Key(context, res, row, x, y, parser);
    }

    private final Row createRow(Resources res, XmlResourceParser parser) {
        return new Row(res, this, parser);
    }


    /**
     * Percent to fraction, for example 75 gives 0.75 and 0 gives 0.
     */
    private final float percentToScale(int val) {
        return val / 100.0f;
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "LogNotTimber"})
    private final void loadKeyboard(Context context, XmlResourceParser xmlResourceParser, kotlin.jvm.functions.Function0<Boolean> isShowNumRow) {
        Resources resources = context.getResources();
        Key key = null;
        boolean inKey = false;
        int rowY = 0;
        boolean inRow = false;
        int keyX = 0;
        Row row = null;
        try {
            while (true) {
                // Event values follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
                // END_TAG. Text and other events are ignored.
                int next = xmlResourceParser.next();
                // end of document
                if (next == 1) {
                    break;
                }
                // start tag
                if (next == 2) {
                    String name = xmlResourceParser.getName();
                    if (name != null) {
                        switch (name) {
                            case "Keyboard":
                                Intrinsics.checkNotNull(resources);
                                // Replaces the keyboard-level width, height and padding defaults
                                // for all rows that follow.
                                parseKeyboardAttributes(resources, xmlResourceParser);
                                break;
                            case "Row":
                                Intrinsics.checkNotNull(resources);
                                row = createRow(resources, xmlResourceParser);
                                // spacer rows are only laid out while the number row is shown
                                if (row.isSpacer() && !isShowNumRow.invoke().booleanValue()) {
                                    // The continue leaves inRow false and row pointing at the
                                    // spacer. Its Key tags are then skipped by the check below,
                                    // and its end tag adds no height.
                                    continue;
                                }
                                this.rows.add(row);
                                keyX = 0;
                                inRow = true;
                                break;
                            case "Key":
                                // A Key inside a hidden spacer row is skipped. A Key before any
                                // Row reaches checkNotNull(row), whose exception ends parsing in
                                // the catch below.
                                if (row == null || !row.isSpacer() || isShowNumRow.invoke().booleanValue()) {
                                    Intrinsics.checkNotNull(resources);
                                    Intrinsics.checkNotNull(row);
                                    key = createKey(context, resources, row, keyX, rowY, xmlResourceParser);
                                    // While the number row is shown, digit runs are stripped from
                                    // the number label and the output text. For example, "1!"
                                    // becomes "!" and "a1" becomes "a".
                                    if (isShowNumRow.invoke().booleanValue()) {
                                        String numberLabel = key.getNumberLabel();
                                        String withoutDigits;
                                        if (numberLabel == null || (withoutDigits = new kotlin.text.Regex("\\d+").replace(numberLabel, "")) == null) {
                                            withoutDigits = "";
                                        }
                                        key.setNumberLabel(withoutDigits);
                                        CharSequence strippedLabel = key.getNumberLabel();
                                        if (strippedLabel == null || strippedLabel.length() == 0) {
                                            // A key whose number label is empty after stripping
                                            // loses its popup resource.
                                            key.setPopupResId(0);
                                        }
                                        key.setOutputText(new kotlin.text.Regex("\\d+").replace(key.getOutputText(), ""));
                                    }

                                    List<Key> list = this.keys;
                                    Intrinsics.checkNotNull(list);
                                    list.add(key);

                                    // Keys with code -4 get an icon by keyboardType. Type 2 and
                                    // type 5 share a drawable, type 3 and type 4 each have their
                                    // own, and type 1 and every other value share the first
                                    // drawable.
                                    if (key.getCode() == -4) {
                                        final int layoutType = this.keyboardType;
                                        int iconResId;
                                        if (layoutType == 1) {
                                            iconResId = 2131230971;
                                        } else if (layoutType == 2) {
                                            iconResId = 2131230922;
                                        } else if (layoutType == 3) {
                                            iconResId = 2131231138;
                                        } else if (layoutType == 4) {
                                            iconResId = 2131231140;
                                        } else if (layoutType != 5) {
                                            iconResId = 2131230971;
                                        } else {
                                            iconResId = 2131230922;
                                        }
                                        key.setIcon(context.getResources().getDrawable(iconResId, context.getTheme()));
                                    }
                                    // The key goes into both the flat list and the current row's
                                    // list, and inKey makes the next end tag close this key.
                                    row.getKeys().add(key);
                                    inKey = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (next == 3) {
                    // end tag
                    if (inKey) {
                        Intrinsics.checkNotNull(key);
                        // Advancing by gap plus width keeps keys adjacent. Take a key with gap 10
                        // and width 100 starting at running x 0: it sits at 10, the running x
                        // becomes 110, and the next key with gap 10 starts at 120.
                        keyX += key.getGap() + key.getWidth();
                        if (keyX > this.maxKeyRowWidth) {
                            this.maxKeyRowWidth = keyX;
                        }
                        inKey = false;
                    } else if (inRow) {
                        Intrinsics.checkNotNull(row);
                        // A row's end tag moves rowY down by that row's height, so rows of 60 px
                        // start at 0, 60 and 120. The Keyboard end tag finds both flags false and
                        // changes nothing.
                        rowY += row.getRowHeight();
                        inRow = false;
                    }
                }
            }
        } catch (Exception e6) {
            // Any exception stops parsing. Rows and keys built so far are kept, and totalHeight
            // reflects only the rows whose end tags were reached.
            Log.d("loadKeyboard", "loadKeyboard: " + e6.getMessage());
        }
        // The total height is the accumulated rowY, so a layout with no completed rows has height
        // 0.
        this.totalHeight = rowY;
    }

    /**
     * Reads the Keyboard tag's attributes from set 112. Width comes from index 2, defaulting to
     * one tenth of the screen, and padding from index 0, defaulting to 0. The array is recycled
     * after reading.
     */
    private final void parseKeyboardAttributes(Resources resources, XmlResourceParser xmlResourceParser) {
        TypedArray obtainAttributes = resources.obtainAttributes(Xml.asAttributeSet(xmlResourceParser), StyleableAttrIds.attrIdSet112);
        LayoutCompanion companion = Companion;
        Intrinsics.checkNotNull(obtainAttributes);
        this.keyWidth = companion.getDimensionPixels(obtainAttributes, 2, this.screenWidth, this.screenWidth / 10);
        // The height is taken unscaled from a dimension resource and truncated, unlike row
        // heights, which apply keyHeightScale.
        this.keyHeight = (int) resources.getDimension(2131165377);
        this.leftPadding = companion.getDimensionPixels(obtainAttributes, 0, this.screenWidth, 0);
        obtainAttributes.recycle();
    }

}
