/*
 * Shows one emoji category as a scrolling grid inside a frame. The constructor stores the category
 * and click listener, then inflates the grid layout and binds an adapter built from the category
 * to its RecyclerView.
 */
package com.myapp.MyKeyboard.view.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.MSGCategoryEmoji;
import com.myapp.adapter.EmojiAdapter;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

class EmojiGridView extends FrameLayout {
    private MSGCategoryEmoji category;
    private EmojiAdapter.OnEmojiClickListener listener;

    public EmojiGridView(Context context, MSGCategoryEmoji category, EmojiAdapter.OnEmojiClickListener listener) {
        super(context);
        this.category = category;
        this.listener = listener;
        // Runs last in the constructor because it reads category and listener, so both fields must
        // be assigned first.
        setupGrid();
    }

    private void setupGrid() {
        // Inflate layout
        LayoutInflater.from(getContext()).inflate(LayoutIds.emojiGrid, this);

        // Setup RecyclerView
        RecyclerView recyclerView = findViewById(ViewIds.emojiGridList);
        EmojiAdapter adapter = new EmojiAdapter(category);
        recyclerView.setAdapter(adapter);

        // Calculate grid columns (max 6)
        int columns = Math.max(1, Math.min(category.getUnicodeList().size(), 6));
        // The column count is the emoji count clamped to the range 1 to 6, so 4 emoji give 4
        // columns and 20 give 6. An empty list still gives 1, because GridLayoutManager rejects a
        // span count below 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));

        // Set listener
        adapter.setListener(listener);
    }
}
