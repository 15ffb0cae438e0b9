/*
 * Lists languages, each with a checkbox and an optional divider. The checkbox marks the row whose
 * language matches the current LanguageSelection code, ignoring case. When primaryOnly is set that
 * is the source code, otherwise the destination code. A divider appears only under the row whose
 * index equals the number of recent languages minus one. A tap reports the language at the row's
 * position at tap time.
 */
package com.myapp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.myapp.MyKeyboard.models.GetSupportedLanguagesResponseLanguageModel;
import com.myapp.MyKeyboard.utilities.LanguageSelection;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<GetSupportedLanguagesResponseLanguageModel> languages;

    private OnLanguageSelectedListener listener;
    /**
     * Chooses which LanguageSelection code, source or destination, the checkbox is compared
     * against.
     */
    private boolean primaryOnly;

    public LanguageAdapter(ArrayList<GetSupportedLanguagesResponseLanguageModel> languages, boolean primaryOnly) {
        this.languages = languages;
        this.primaryOnly = primaryOnly;
    }

    public void setOnLanguageSelectedListener(OnLanguageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return languages != null ? languages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LanguageViewHolder) {
            LanguageViewHolder vh = (LanguageViewHolder) holder;

            vh.nameText.setText(languages.get(holder.getAdapterPosition()).getName());
            // For example, with 3 recent languages only index 2 shows the divider; with none the
            // target is −1, so no row shows it.
            if (holder.getAdapterPosition() == LanguageSelection.getInstance().getRecentLanguages().size() - 1) {
                vh.divider.setVisibility(View.VISIBLE);
            } else {
                vh.divider.setVisibility(View.GONE);
            }

            // Compared with equalsIgnoreCase, so a code "EN" matches a language "en". The checkbox
            // is set in both branches because reused rows keep their old checked state otherwise.
            if ((primaryOnly && LanguageSelection.getInstance().getSourceLanguageCode().equalsIgnoreCase(languages.get(holder.getAdapterPosition()).getLanguage())) || (!primaryOnly && LanguageSelection.getInstance().getDestLanguageCode().equalsIgnoreCase(languages.get(holder.getAdapterPosition()).getLanguage()))) {
                vh.checkBox.setChecked(true);
            } else {
                vh.checkBox.setChecked(false);
            }


            //On item click listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the position when tapped instead of capturing it at bind, so the
                        // reported language follows the row's current place in the list.
                        listener.onLanguageSelected(languages.get(vh.getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.languageItem, parent, false);
        return new LanguageViewHolder(itemView);
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameText;
        private View divider;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(ViewIds.languageCheck);
            nameText = itemView.findViewById(ViewIds.languageName);
            divider = itemView.findViewById(ViewIds.languageDivider);
        }
    }

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(GetSupportedLanguagesResponseLanguageModel language);
    }
}
