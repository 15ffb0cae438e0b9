/*
 * Stores two emoji settings as JSON strings in shared preferences. One is a list of emoji strings,
 * most recent first and capped at 36; the other maps a base emoji to its chosen skin-tone form.
 * getTrailingEmojiLength counts how many UTF-16 chars the last emoji at the end of a sequence
 * takes. It tests chars at fixed offsets from the end for skin tones, variation selectors and
 * zero-width joiners, using the three small predicates.
 */
package com.myapp.MyKeyboard.utilities;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.view.main.MSGEmojiPanel;
import com.myapp.app.AppInitializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPreferences {

    public static void addRecentEmoji(String emojiUnicode) {
        Gson gson = new Gson();
        String key = "PREF_RECENT_UNICODE_EMOJI";

        List<String> recentUnicodeList = getRecentEmojis();
        // Removing first keeps each emoji in the list once, and re-adding one moves it to the
        // front.
        recentUnicodeList.remove(emojiUnicode);
        recentUnicodeList.add(0, emojiUnicode);

        // Only one item is dropped per call, which holds the list at 36 because each call adds
        // exactly one.
        if (recentUnicodeList.size() > 36)
            recentUnicodeList.remove(recentUnicodeList.get(recentUnicodeList.size() - 1));

        PrefsHelper.putValue(key, gson.toJson(recentUnicodeList), AppInitializer.getAppContext());
    }

    // Number of chars taken by the last emoji (with skin tones, selectors and joiners) at the end of the sequence, or 0.
    public static int getTrailingEmojiLength(CharSequence emojiSequence) {

        // For inputs under 4 chars, only a trailing selector is recognized: a single char plus the
        // selector gives 2, and a surrogate before the selector gives 3.
        if (emojiSequence.length() < 4) {
            if (emojiSequence.length() < 2) return 0;
            CharSequence seq = emojiSequence.subSequence(emojiSequence.length() - 1, emojiSequence.length());

            if (isVariationSelector(seq.toString())) {
                return Character.isSurrogate(emojiSequence.charAt(emojiSequence.length() - 2)) ? 3 : 2;
            } else {
                return 0;
            }
        }

        // A two-char suffix that matches a skin tone counts as 4, taken as a two-char base plus
        // the tone.
        if (isSkinToneModifier(emojiSequence.subSequence(emojiSequence.length() - 2, emojiSequence.length()).toString())) {
            return 4;
        }

        if (!isVariationSelector(emojiSequence.subSequence(emojiSequence.length() - 1, emojiSequence.length()).toString())) {

            if (emojiSequence.length() < 5) {
                return 0;
            }

            // A joiner at length-3 means the sequence ends in something, a joiner and a two-char
            // emoji, such as pair(2)+ZWJ(1)+pair(2) = 5.
            if (isZeroWidthJoiner(String.valueOf(emojiSequence.charAt(emojiSequence.length() - 3)))) {

                // A skin tone just before the joiner lengthens the match:
                // base(2)+tone(2)+ZWJ(1)+emoji(2) = 7.
                if (emojiSequence.length() >= 7 && isSkinToneModifier(emojiSequence.subSequence(emojiSequence.length() - 5, emojiSequence.length() - 3).toString())) {

                    return 7;
                }

                // A second joiner at length-9 extends the match to 11 chars, taking in the two
                // chars before that joiner.
                if (emojiSequence.length() >= 11 && isZeroWidthJoiner(String.valueOf(emojiSequence.charAt(emojiSequence.length() - 9)))) {

                    return 11;
                }

                // Joiners at length-6 and length-3 match three two-char parts joined twice:
                // 2+1+2+1+2 = 8.
                if (emojiSequence.length() >= 8 && isZeroWidthJoiner(String.valueOf(emojiSequence.charAt(emojiSequence.length() - 6)))) {

                    return 8;
                } else {
                    return 5;
                }
            }
            return 0;
        } else {
            // When the sequence ends in a selector and has a joiner at length-3, the final part is
            // one char plus the selector. The count is 5, or 7 with a skin tone before the joiner,
            // or 6 when a selector sits just before the joiner (pair, FE0F, ZWJ, char, FE0F).
            if (emojiSequence.length() >= 5) {

                if (isZeroWidthJoiner(String.valueOf(emojiSequence.charAt(emojiSequence.length() - 3)))) {
                    if (emojiSequence.length() >= 7 && isSkinToneModifier(emojiSequence.subSequence(emojiSequence.length() - 5, emojiSequence.length() - 3).toString())) {

                        return 7;
                    }

                    if (emojiSequence.length() >= 6 && isVariationSelector(String.valueOf(emojiSequence.charAt(emojiSequence.length() - 4)))) {
                        return 6;
                    }

                    return 5;
                }
            }

            // Otherwise the trailing selector follows either a surrogate pair (3 chars) or a
            // single char (2).
            if (Character.isSurrogate(emojiSequence.charAt(emojiSequence.length() - 2))) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    public static List<MSGCategoryEmoji> getRecentEmojiCategories() {
        List<String> unicodeList = getRecentEmojis();
        List<MSGCategoryEmoji> categoryEmojiList = new ArrayList<>();

        // Each recent emoji becomes its own one-item category, and the most-recent-first order is
        // kept.
        for (String s : unicodeList) {
            ArrayList<String> list = new ArrayList<>();
            list.add(s);
            MSGCategoryEmoji categoryEmoji = new MSGCategoryEmoji();
            categoryEmoji.setUnicodeList(list);
            categoryEmojiList.add(categoryEmoji);
        }

        return categoryEmojiList;
    }

    public static List<String> getRecentEmojis() {
        Gson gson = new Gson();
        String key = "PREF_RECENT_UNICODE_EMOJI";
        String jsonString = (String) PrefsHelper.getValue(key, String.class, AppInitializer.getAppContext());

        // A missing or empty pref yields a new empty list, so callers such as addRecentEmoji can
        // modify the result directly.
        if (jsonString != null && !jsonString.isEmpty()) {
            Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(jsonString, type);
        } else {
            return new ArrayList<>();
        }
    }

    public static Map<String, String> getSelectedSkinTones() {
        Gson gson = new Gson();
        String key = "PREF_UNICODE_SELECTED_SKIN";
        String jsonString = (String) PrefsHelper.getValue(key, String.class, AppInitializer.getAppContext());

        if (jsonString != null && !jsonString.isEmpty()) {
            Type type = new TypeToken<HashMap<String, String>>() {}.getType();
            return gson.fromJson(jsonString, type);
        } else {
            return new HashMap<>();
        }
    }

    public static boolean isSkinToneModifier(String s) {
        // Matches one of five strings built from the skin-tone code points by toEmojiString;
        // getTrailingEmojiLength passes two-char substrings here.
        return s.equals(MSGEmojiPanel.toEmojiString("1f3fb"))
                || s.equals(MSGEmojiPanel.toEmojiString("1f3fc"))
                || s.equals(MSGEmojiPanel.toEmojiString("1f3fd"))
                || s.equals(MSGEmojiPanel.toEmojiString("1f3fe"))
                || s.equals(MSGEmojiPanel.toEmojiString("1f3ff"));
    }

    public static boolean isVariationSelector(String s) {
        return s.equals("\ufe0f");
    }

    public static boolean isZeroWidthJoiner(String s) {
        return s.equals("\u200d");
    }

    public static void saveSelectedSkinTone(String baseEmoji, String unicode) {
        Gson gson = new Gson();
        String key = "PREF_UNICODE_SELECTED_SKIN";

        // Reads and rewrites the whole map, so a new choice for the same base emoji replaces the
        // old one.
        Map<String, String> skinToneSelected = getSelectedSkinTones();
        skinToneSelected.put(baseEmoji, unicode);

        PrefsHelper.putValue(key, gson.toJson(skinToneSelected), AppInitializer.getAppContext());
    }
}
