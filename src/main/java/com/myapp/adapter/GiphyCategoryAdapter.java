/*
 * Shows GIF categories as a row in a RecyclerView and tracks which one is selected. The selected
 * position gets its own view type, so onCreateViewHolder inflates the selected layout for that row
 * and the normal layout for all others, and both holders bind the same way. A tap stores the new
 * index, refreshes every row so view types are recomputed, and passes the category name to the
 * listener. setCategories replaces the list, and setSelectedPosition moves the selection from
 * outside without calling the listener.
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.common.StringUtils;
import com.myapp.MyKeyboard.models.MSGGiphyCategoryModel;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.res.DrawableIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.StringIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiphyCategoryAdapter extends RecyclerView.Adapter<GiphyCategoryAdapter.CategoryViewHolder> {
    /**
     * View type codes: getItemViewType returns SELECTED for the row at selectedIndex and NORMAL
     * for every other row, and onCreateViewHolder picks the layout from them.
     */
    private static int NORMAL = 1;
    private static int SELECTED = 0;
    private List<MSGGiphyCategoryModel> giphyCategoryModels = new ArrayList<>();
    private OnCategorySelectedListener onCategorySelectedListener;
    /**
     * Position that gets the SELECTED view type. It starts at 0, so the first category is drawn as
     * selected until a tap or setSelectedPosition changes it. It is not checked against the list
     * size.
     */
    private int selectedIndex = 0;

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == SELECTED) {
            View view = inflater.inflate(LayoutIds.item_category_selected, parent, false);
            return new SelectedViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutIds.item_category, parent, false);
            return new NormalViewHolder(view);
        }
    }

    /**
     * notifyDataSetChanged makes RecyclerView call getItemViewType again, so the old and new
     * selected rows swap layouts. The listener, if one is set, gets the tapped category's name
     * after the refresh is requested.
     */
    private void onItemClicked(int position, View view) {
        selectedIndex = position;
        notifyDataSetChanged();
        if (onCategorySelectedListener != null) {
            onCategorySelectedListener.onCategorySelected(giphyCategoryModels.get(position).getCategoryName());
        }
    }


    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        MSGGiphyCategoryModel category = giphyCategoryModels.get(position);
        // The divider shows on every row except the last. With 4 categories, positions 0 to 2 show
        // it and position 3 hides it.
        holder.bind(category.getCategoryName(), position != giphyCategoryModels.size() - 1);

        // HapticClickListener wraps the handler, and the handler captures the position this bind
        // was called with.
        holder.itemView.setOnClickListener(new HapticClickListener(v -> {
            onItemClicked(position, v);
        }));
    }

    @Override
    public int getItemCount() {
        return giphyCategoryModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the row equal to selectedIndex is SELECTED, so if selectedIndex is past the end no
        // row is drawn as selected.
        return (selectedIndex == position) ? SELECTED : NORMAL;
    }

    /**
     * The elements are copied into the adapter's own list, so adding to or removing from the
     * caller's list later does not change the rows. selectedIndex is kept as it was.
     */
    public void setCategories(List<MSGGiphyCategoryModel> categories) {
        giphyCategoryModels.clear();
        giphyCategoryModels.addAll(categories);
        notifyDataSetChanged();
    }

    /* Base holder for both category item layouts */

    abstract static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Fills the row from the category name; showLine decides whether the divider is shown.
         */
        abstract void bind(String category, boolean showLine);

        /**
         * Shows exactly one of the two views. showText true shows the text and hides the icon,
         * false does the reverse, and GONE removes the hidden view from layout.
         */
        public void toggleIconAndText(ImageView icon, TextView textView, boolean showText) {
            icon.setVisibility(showText ? View.GONE : View.VISIBLE);
            textView.setVisibility(showText ? View.VISIBLE : View.GONE);
        }

        public void setIconResource(ImageView icon, int resId) {
            icon.setImageResource(resId);
        }

        /**
         * Uses the device's default locale, so "TRENDING" becomes "Trending".
         */
        public void setCapitalizedText(TextView textView, String text) {
            textView.setText(StringUtils.capitalizeFirstAndDowncaseRest(text, Locale.getDefault()));
        }
    }

    /**
     * Holder for unselected rows, inflated from item_category; the three views are looked up once
     * here and reused on every bind.
     */
    static class NormalViewHolder extends CategoryViewHolder {
        TextView textView;
        ImageView icon;
        View horizontalView;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.tv_category);
            icon = itemView.findViewById(ViewIds.iv_category);
            horizontalView = itemView.findViewById(ViewIds.view_divider);
        }

        @Override
        void bind(String category, boolean showLine) {
            // A category equal to the category_with_icon string, ignoring case, is drawn as the
            // ic_category icon in place of text. Every other name is drawn as capitalized text.
            if (itemView.getContext().getString(StringIds.category_with_icon).equalsIgnoreCase(category)) {
                toggleIconAndText(icon, textView, false);
                setIconResource(icon, DrawableIds.ic_category);
            } else {
                toggleIconAndText(icon, textView, true);
                setCapitalizedText(textView, category);
            }
            horizontalView.setVisibility(showLine ? View.VISIBLE : View.GONE);

        }
    }

    /**
     * Holder for the selected row. It binds exactly as NormalViewHolder does and differs only in
     * the layout it is inflated from.
     */
    static class SelectedViewHolder extends CategoryViewHolder {
        TextView textView;
        ImageView icon;
        View horizontalView;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(ViewIds.tv_category);
            icon = itemView.findViewById(ViewIds.iv_category);
            horizontalView = itemView.findViewById(ViewIds.view_divider);
        }

        @Override
        void bind(String category, boolean showLine
        ) {
            if (itemView.getContext().getString(StringIds.category_with_icon).equalsIgnoreCase(category)) {
                toggleIconAndText(icon, textView, false);
                setIconResource(icon, DrawableIds.ic_category);
            } else {
                toggleIconAndText(icon, textView, true);
                setCapitalizedText(textView, category);
            }

            horizontalView.setVisibility(showLine ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null listener is allowed, and taps then only move the selection.
     */
    public void setListener(OnCategorySelectedListener onCategorySelectedListener) {
        this.onCategorySelectedListener = onCategorySelectedListener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(String text);
    }

    /**
     * Moves the selection without calling the listener and rebinds every row.
     */
    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
