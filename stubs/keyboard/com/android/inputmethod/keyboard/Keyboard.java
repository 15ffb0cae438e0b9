// Stand-in for the keyboard engine (LatinIME fork): not the real engine
package com.android.inputmethod.keyboard;

import com.android.inputmethod.latin.common.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A page of keys in rows. layout() places the keys for the key pad's size. */
public class Keyboard {
    public final KeyboardId mId;
    private final List<List<Key>> rows;
    private int width = -1;
    private int height = -1;

    Keyboard(KeyboardId id, List<List<Key>> rows) {
        mId = id;
        this.rows = rows;
    }

    /** The page for an id: letters (upper case when shifted), symbols, more symbols, or digits. */
    static Keyboard create(KeyboardId id) {
        // The stub hard-codes the rows of each page, unlike LatinIME, whose KeyboardBuilder reads
        // them from XML layout resources.
        final List<List<Key>> rows = new ArrayList<>();
        switch (id.mElementId) {
            case KeyboardId.ELEMENT_NUMBER:
                rows.add(row(null, "123", new Key("\u232b", Key.CODE_DELETE, 1f)));
                rows.add(row(null, "456", new Key("-", '-', 1f)));
                rows.add(row(null, "789", new Key(".", '.', 1f)));
                rows.add(row(null, ",0", new Key("\u2423", ' ', 1f), new Key("\u23ce", '\n', 1f)));
                break;
            case KeyboardId.ELEMENT_SYMBOLS:
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                final boolean more = id.mElementId == KeyboardId.ELEMENT_SYMBOLS_SHIFTED;
                rows.add(row(null, more ? "~`|\u2022\u221a\u03c0\u00f7\u00d7\u00b6\u2206" : "1234567890"));
                rows.add(row(null, more ? "\u00a3\u00a2\u20ac\u00a5^\u00b0={}\\" : "@#$%&-+()/"));
                rows.add(row(new Key(more ? "?123" : "=\\<", Key.CODE_SHIFT, 1.5f),
                        more ? "<>[]_\u00a9\u00ae" : "*\"':;!?", new Key("\u232b", Key.CODE_DELETE, 1.5f)));
                rows.add(bottomRow("ABC", id));
                break;
            default:
                final boolean upper = id.mElementId != KeyboardId.ELEMENT_ALPHABET;
                rows.add(row(null, letters("qwertyuiop", upper)));
                final List<Key> middle = row(new Key("", Key.CODE_UNSPECIFIED, 0.5f), letters("asdfghjkl", upper));
                middle.add(new Key("", Key.CODE_UNSPECIFIED, 0.5f));
                rows.add(middle);
                final String shiftLabel = id.mElementId == KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED
                        ? "\u21ea" : (upper ? "\u2b06" : "\u21e7");
                rows.add(row(new Key(shiftLabel, Key.CODE_SHIFT, 1.5f), letters("zxcvbnm", upper),
                        new Key("\u232b", Key.CODE_DELETE, 1.5f)));
                rows.add(bottomRow("?123", id));
                break;
        }
        return new Keyboard(id, rows);
    }

    private static String letters(String s, boolean upper) {
        return upper ? s.toUpperCase(Locale.ROOT) : s;
    }

    private static List<Key> bottomRow(String switchLabel, KeyboardId id) {
        final List<Key> row = new ArrayList<>();
        row.add(new Key(switchLabel, Key.CODE_SWITCH_ALPHA_SYMBOL, 1.5f));
        row.add(new Key("\u263a", Key.CODE_EMOJI, 1f));
        final char extra = id.d_4 == KeyboardId.MODE_URL ? '/' : (id.d_4 == KeyboardId.MODE_EMAIL ? '@' : ',');
        row.add(new Key(String.valueOf(extra), extra, 1f));
        row.add(new Key(" ", ' ', 4f));
        row.add(new Key(".", '.', 1f));
        row.add(new Key("\u23ce", '\n', 1.5f));
        return row;
    }

    private static List<Key> row(Key first, String chars, Key... last) {
        final List<Key> row = new ArrayList<>();
        if (first != null) row.add(first);
        for (int i = 0; i < chars.length(); ) {
            final int cp = chars.codePointAt(i);
            row.add(new Key(new String(Character.toChars(cp)), cp, 1f));
            i += Character.charCount(cp);
        }
        for (Key key : last) row.add(key);
        return row;
    }

    /** Places the keys: rows of equal height, widths shared by weight. */
    public void layout(int width, int height) {
        // The stub places keys here again for each new size, unlike LatinIME, where the builder
        // sets every key's position once, when the keyboard is built.
        if (width == this.width && height == this.height) return;
        this.width = width;
        this.height = height;
        final int rowHeight = rows.isEmpty() ? 0 : height / rows.size();
        for (int r = 0; r < rows.size(); r++) {
            final List<Key> row = rows.get(r);
            float total = 0;
            for (Key key : row) total += key.mWeight;
            float x = 0;
            for (Key key : row) {
                final float keyWidth = width * key.mWeight / total;
                key.mX = Math.round(x);
                key.mWidth = Math.round(x + keyWidth) - key.mX;
                key.mY = r * rowHeight;
                key.mHeight = rowHeight;
                x += keyWidth;
            }
        }
    }

    public List<Key> getSortedKeys() {
        final List<Key> keys = new ArrayList<>();
        for (List<Key> row : rows) {
            for (Key key : row) {
                if (!key.isSpacer()) keys.add(key);
            }
        }
        return keys;
    }

    public Key getKey(int x, int y) {
        for (Key key : getSortedKeys()) {
            if (key.isOnKey(x, y)) return key;
        }
        return null;
    }

    public Key getKeyByCode(int code) {
        for (Key key : getSortedKeys()) {
            if (key.getCode() == code) return key;
        }
        return null;
    }

    /** The centre of the key for each code point, or (-1, -1) when no key types it. */
    public int[] getCoordinates(int[] codePoints) {
        final int[] coordinates = CoordinateUtils.newCoordinateArray(codePoints.length, -1, -1);
        for (int i = 0; i < codePoints.length; i++) {
            final Key key = getKeyByCode(codePoints[i]);
            if (key != null) {
                coordinates[i * 2] = key.mX + key.mWidth / 2;
                coordinates[i * 2 + 1] = key.mY + key.mHeight / 2;
            }
        }
        return coordinates;
    }
}
