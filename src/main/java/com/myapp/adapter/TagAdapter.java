/*
 * Drives a tag strip whose position 0 is a default entry shown as an icon, followed by the string
 * tags. The selected position decides each row's view type, so changing the selection redraws the
 * rows with the selected or unselected layout. onItemClick stores the tapped position, redraws,
 * and reports the matching tag, or null for the default entry, to the listener. Adapter positions
 * are one ahead of list indexes: position p shows items[p - 1].
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.res.DrawableIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends
        RecyclerView.Adapter<TagAdapter.ItemViewHolder> {

    /**
     * -1 never equals a position, so while unselected every row uses the unselected layout.
     */
    private static int NO_SELECTION = -1;
    // Position 0 is the default entry; list items start at position 1
    private static int DEFAULT_POSITION = 0;
    /**
     * Holds an adapter position in 0..items.size(), not a list index.
     */
    private int selectedIndex = NO_SELECTION;

    private ArrayList<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;

    public TagAdapter() {
    }

    /**
     * Tapping the already-selected row keeps it selected and still reports it again. The full
     * redraw is needed because the old and new positions both change view type. E.g. tapping
     * position 3 reports items.get(2), and tapping 0 reports null.
     */
    private void onItemClick(int position, View view) {
        if (selectedIndex != position) {
            selectedIndex = position;
        }

        notifyDataSetChanged();
        if (listener != null) {
            String item = null;
            if (selectedIndex != NO_SELECTION && selectedIndex != DEFAULT_POSITION) {
                item = items.get(selectedIndex - 1);
            }
            listener.onItemSelected(item);
        }
    }

    /**
     * Uses the same position-to-index mapping as onItemClick: null for no selection or for the
     * default entry.
     */
    public String getSelectedItem() {
        String item = null;
        if (selectedIndex != NO_SELECTION && selectedIndex != DEFAULT_POSITION) {
            item = items.get(selectedIndex - 1);
        }
        return item;
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder itemView, final int position) {
        // Position 0 binds a null label, since the default row shows only the icon.
        if (position > 0) {
            itemView.bind(items.get(position - 1), position);
        } else {
            itemView.bind(null, position);
        }
        // The handler is rebuilt on each bind so it captures the position this view now shows.
        itemView.itemView.setOnClickListener(new HapticClickListener(view -> onItemClick(position, view)));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Matches on the enum ordinal; any view type other than UNSELECTED gets the selected
        // layout.
        if (viewType ==  ViewType.UNSELECTED.ordinal()) {
            return new UnselectedViewHolder(
                    inflater.inflate(
                            LayoutIds.tag_item_unselected,
                            parent, false));
        } else {
            return new SelectedViewHolder(
                    inflater.inflate(
                            LayoutIds.tag_item_selected,
                            parent, false));
        }
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the default entry, so an empty list still shows a single row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == selectedIndex) {
            return ViewType.SELECTED.ordinal();
        }
        return ViewType.UNSELECTED.ordinal();
    }

    private enum ViewType{
        SELECTED,
        UNSELECTED;
    }

    /**
     * The value is stored unchecked; callers must pass -1 or a position in 0..items.size(), since
     * getSelectedItem reads items[selectedIndex - 1].
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    abstract static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The default row shows only the icon and the others show only the label; text and icon
         * resource are set either way.
         */
        void bindViews(TextView label, ImageView icon, String item, int position) {
            icon.setVisibility(position == DEFAULT_POSITION ? View.VISIBLE : View.GONE);
            label.setVisibility(position == DEFAULT_POSITION ? View.GONE : View.VISIBLE);

            label.setText(item);
            icon.setImageResource(DrawableIds.tag_default_icon);
        }

        abstract void bind(String item, int position);
    }

    /**
     * Differs from UnselectedViewHolder only in its layout and label view id.
     */
    static class SelectedViewHolder  extends ItemViewHolder {

        TextView label;
        ImageView icon;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.tag_label_selected);
            icon = itemView.findViewById(ViewIds.tag_icon);
        }

        @Override
        void bind(String item, int position) {
            bindViews(label, icon, item, position);
        }
    }

    static class UnselectedViewHolder extends ItemViewHolder {

        TextView label;
        ImageView icon;

        public UnselectedViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(ViewIds.tag_label_unselected);
            icon = itemView.findViewById(ViewIds.tag_icon);
        }

        @Override
        void bind(String item, int position) {
            bindViews(label, icon, item, position);
        }
    }

    /**
     * selectedIndex is kept while it still fits the new list, so it may point at a different tag;
     * otherwise it is cleared.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // E.g. with selectedIndex 3, a new list of 3 keeps it on items[2], while a list of 2
        // clears it to NO_SELECTION.
        if (selectedIndex > this.items.size()) {
            selectedIndex = NO_SELECTION;
        }
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener {
        /**
         * Receives null when the default entry is selected.
         */
        void onItemSelected(String item);
    }

}
