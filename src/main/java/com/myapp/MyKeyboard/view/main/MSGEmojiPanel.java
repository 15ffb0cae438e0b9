/*
 * Emoji picker panel that, at construction, reads the bundled emoji JSON from a raw resource,
 * parses it with Gson, drops code points the device font cannot draw and puts a recents category
 * first. A horizontal category list drives a six-column emoji grid, and picking a category
 * replaces the grid adapter. Picking an emoji records it as recent and sends it as text through
 * KeyboardState. Touches on either list, and detaching the panel, hide the long-press emoji popup
 * that KeyboardState shows.
 */
package com.myapp.MyKeyboard.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.MyKeyboard.models.MSGEmojiCategory;
import com.myapp.MyKeyboard.models.MSGEmojiData;
import com.myapp.MyKeyboard.utilities.EmojiPreferences;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.adapter.EmojiPanelAdapter;
import com.myapp.adapter.EmojiCategoryAdapter;
import com.myapp.app.AppInitializer;
import com.myapp.state.KeyboardState;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MSGEmojiPanel extends FrameLayout {
    private List<MSGEmojiCategory> categories;
    private EmojiCategoryAdapter categoryAdapter;
    private RecyclerView categoryList, emojiList;
    private EmojiPanelAdapter emojiAdapter;

    public MSGEmojiPanel(Context context) {
        super(context);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListeners() {
        OnTouchListener touchListener = (v, event) -> {
            KeyboardState.getInstance().hideEmojiPopup();
            // Returning false lets the lists still handle the touch and scroll; hiding the popup
            // is only a side effect.
            return false;
        };
        emojiList.setOnTouchListener(touchListener);
        categoryList.setOnTouchListener(touchListener);
    }

    private List<MSGEmojiCategory> filterSupportedEmojis(List<MSGEmojiCategory> inputCategories) {
        // Builds new category and emoji objects that carry only the converted unicode lists, so
        // the result holds display strings rather than hex and sets no other fields. An emoji with
        // no drawable variant is dropped, and so is any category left empty.
        List<MSGEmojiCategory> filteredCategories = new ArrayList<>();
        for (MSGEmojiCategory category : inputCategories) {
            List<MSGCategoryEmoji> filteredList = new ArrayList<>();
            for (MSGCategoryEmoji emoji : category.getCategoryEmojiList()) {
                List<String> validUnicodes = new ArrayList<>();
                for (String unicode : emoji.getUnicodeList()) {
                    String codePoint = toEmojiString(unicode);
                    if (isGlyphSupported(codePoint)) {
                        validUnicodes.add(codePoint);
                    }
                }
                if (!validUnicodes.isEmpty()) {
                    MSGCategoryEmoji filteredEmoji = new MSGCategoryEmoji();
                    filteredEmoji.setUnicodeList(validUnicodes);
                    filteredList.add(filteredEmoji);
                }
            }
            if (!filteredList.isEmpty()) {
                MSGEmojiCategory filteredCategory = new MSGEmojiCategory();
                filteredCategory.setCategoryEmojiList(filteredList);
                filteredCategories.add(filteredCategory);
            }
        }
        return filteredCategories;
    }

    private static boolean isGlyphSupported(String emoji) {
        // Paint.hasGlyph exists only from API 23; on older platforms the call throws
        // NoSuchMethodError, and every emoji then counts as unsupported.
        Paint paint = new Paint();
        try {
            return paint.hasGlyph(emoji);
        } catch (NoSuchMethodError e) {
            return false;
        }
    }

    // Converts one or more space-separated hex code points into a string
    public static String toEmojiString(String unicodeString) {
        // Example: "41" parses to 0x41 and returns "A", while "41 42" splits into two code points
        // and returns "AB". Text that is not hex, including the empty part a double space
        // produces, makes Integer.parseInt throw NumberFormatException.
        if (!unicodeString.contains(" ")) {
            int codePoint = Integer.parseInt(unicodeString, 16);
            return new String(Character.toChars(codePoint));
        } else {
            String[] parts = unicodeString.split(" ");
            int[] codePoints = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                codePoints[i] = Integer.parseInt(parts[i], 16);
            }
            return new String(codePoints, 0, codePoints.length);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.emojiPanel, this);
        categories = filterSupportedEmojis(getEmojiFromJson());
        MSGEmojiCategory recentCategory = new MSGEmojiCategory();
        recentCategory.setCategoryEmojiList(EmojiPreferences.getRecentEmojiCategories());
        // Recents are inserted after filtering, so they skip the glyph check and always sit at
        // index 0. Index 1, when present, is the first bundled category and is selected at start.
        categories.add(0, recentCategory);
        categoryList = findViewById(ViewIds.categoryList);
        emojiList = findViewById(ViewIds.emojiList);
        if (categories != null && !categories.isEmpty()) {
            setupCategoryList();
            int startIndex = categories.size() > 1 ? 1 : 0;
            categoryAdapter.setSelectedIndex(startIndex);
            setUpEmojisForCategory(categories.get(startIndex).getCategoryEmojiList());
        }
        setupTouchListeners();
    }

    public static int getDimenOfSingleEmoji() {
        // Width of one grid cell: the screen width minus 16 density-scaled units, divided among
        // the six columns of the grid in setUpEmojisForCategory. Example: a 1080 px width and a
        // scaled margin of 48 give (1080 - 48) / 6 = 172.
        float screenWidth = KeyboardUtils.getScreenWidth(AppInitializer.getAppContext());
        float margin = KeyboardUtils.scaleByDensity(16f, AppInitializer.getAppContext());
        int emojiInRow = 6;
        return (int) ((screenWidth - margin) / emojiInRow);
    }

    private List<MSGEmojiCategory> getEmojiFromJson() {
        String json = getJsonFromRaw();
        // A failed read (null) and a null parse both give an empty list, which leaves only the
        // recents category.
        if(json==null) return new ArrayList<>();
        Gson gson = new Gson();
        MSGEmojiData emojiObject = gson.fromJson(json, MSGEmojiData.class);
        if(emojiObject!=null) return emojiObject.getEmojiCategoryList();
        return new ArrayList<>();
    }

    private String getJsonFromRaw(){
        // Reads the resource in a single read sized by available(); the finally block closes the
        // stream whether or not reading throws.
        InputStream is = getResources().openRawResource(StringIds.stringMain);
        try {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size);
            return new String(buffer);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void setupCategoryList() {
        categoryAdapter = new EmojiCategoryAdapter(categories);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Each category tap passes that category's emoji list to setUpEmojisForCategory, which
        // replaces the grid adapter.
        categoryAdapter.setOnCategorySelectedListener((emojis)->this.setUpEmojisForCategory(emojis));
    }

    private void setUpEmojisForCategory(List<MSGCategoryEmoji> emojis) {
        KeyboardState.getInstance().hideEmojiPopup();
        // A new adapter is made for each category, so emojiAdapter always points at the grid now
        // shown, which addRecentEmoji depends on.
        emojiAdapter = new EmojiPanelAdapter();
        emojiList.setAdapter(emojiAdapter);
        emojiList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        emojiAdapter.setEmojis(emojis);

        emojiAdapter.setOnEmojiSelectedListener((skinCode, finalEmoji)->{
            // The chosen string is saved to recents, then sent as text, then the popup is hidden.
            EmojiPreferences.addRecentEmoji(finalEmoji);
            KeyboardState.getInstance().sendText(finalEmoji);
            KeyboardState.getInstance().hideEmojiPopup();
        });

        emojiAdapter.setOnEmojiLongPressListener((emoji, x, y)->{
            KeyboardState.getInstance().showEmojiPopup(emoji, x, y);
        });
    }

    public void addRecentEmoji(MSGCategoryEmoji recentEmoji, String toneSkinCode) {
        // Before any grid exists the call is ignored; otherwise the skin tone is saved through the
        // adapter of the grid now shown.
        if (emojiAdapter != null) {
            emojiAdapter.saveSkinTone(recentEmoji, toneSkinCode);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KeyboardState.getInstance().hideEmojiPopup();
    }
}
