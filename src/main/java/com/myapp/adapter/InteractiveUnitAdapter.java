/*
 * Lists interactive units as cards with an image and a title, and reports the tapped unit to a
 * listener. The adapter keeps the list given to its constructor, and setItems refills that same
 * list in place. Each bind hides the title, starts a Glide load of the unit's url and sets the
 * title text. The load's listener shows the title and the card colour on success, or makes the
 * card transparent on failure, so a title only appears once its image is ready.
 */
package com.myapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.myapp.MyKeyboard.models.MSGInteractiveUnitModel;
import com.myapp.MyKeyboard.utilities.GlideHelper;
import com.myapp.MyKeyboard.utilities.HapticClickListener;
import com.myapp.MyKeyboard.utilities.KeyboardUtils;
import com.myapp.res.ColorIds;
import com.myapp.res.LayoutIds;
import com.myapp.res.ViewIds;

import java.util.List;

public class InteractiveUnitAdapter extends RecyclerView.Adapter<InteractiveUnitAdapter.InteractiveUnitViewHolder> {
    private OnInteractiveUnitClickListener listener;
    private List<MSGInteractiveUnitModel> items;

    public interface OnInteractiveUnitClickListener {
        void onClick(MSGInteractiveUnitModel model);
    }

    /**
     * The list is kept, not copied, so setItems clears and refills the caller's list as well;
     * setItems needs this list to be non-null.
     */
    public InteractiveUnitAdapter(List<MSGInteractiveUnitModel> items) {
        this.items = items;
    }

    private void onItemClick(int position, View view) {
        if (listener != null)
            listener.onClick(items.get(position));
    }

    @Override
    public void onBindViewHolder(InteractiveUnitViewHolder holder, int position) {
        holder.bind(items.get(position));
        holder.itemView.setOnClickListener(new HapticClickListener((view) -> onItemClick(position, view)));
    }

    @Override
    public InteractiveUnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InteractiveUnitViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.interactive_unit_item, parent, false));
    }

    public void setListener(OnInteractiveUnitClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument leaves the list empty rather than failing.
     */
    public void setItems(List<MSGInteractiveUnitModel> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    static class InteractiveUnitViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private Context context;
        private ImageView image;
        private TextView title;

        public InteractiveUnitViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            card = itemView.findViewById(ViewIds.interactive_unit_card);
            image = itemView.findViewById(ViewIds.interactive_unit_image);
            title = itemView.findViewById(ViewIds.interactive_unit_title);
        }

        private void loadImage(ImageView imageView, MSGInteractiveUnitModel model) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);

            // If either size is zero, the override is skipped and Glide sizes the image from the
            // view.
            if (model.width != 0 && model.height != 0) {
                // Example: a 300x100 unit gives a ratio of 3; if dimen comes to 150 px, the
                // request is 450x150, so the height is fixed and the width follows the unit's
                // aspect.
                float ratio = (float) model.width / model.height;
                int dimen = (int) KeyboardUtils.scaleByDensity(50f, context);

                // Math.max keeps the width at least 1. For example, a 1x500 unit with dimen 150
                // gives 0.3, which would round to 0.
                options = options.override(Math.max(1, Math.round(ratio * dimen)), dimen);
            }

            GlideHelper.getRequestManager(context)
                    .load(model.url)
                    .apply(options)
                    .addListener(new RequestListener<Drawable>() {
                        // Returning false in both callbacks lets Glide still set the image or the
                        // failure result into the view.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            title.setVisibility(View.VISIBLE);
                            card.setCardBackgroundColor(ContextCompat.getColor(context, ColorIds.interactive_unit_card_background));
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            card.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                            return false;
                        }
                    })
                    .into(imageView);
        }

        public void bind(MSGInteractiveUnitModel model) {
            // Hidden first so a recycled card does not show its title before the new image has
            // loaded.
            title.setVisibility(View.GONE);
            loadImage(image, model);
            title.setText(model.title);
        }
    }
}
