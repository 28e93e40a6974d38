/*
 * Shows the motion choices as rows: a name from each MotionItem's type string resource and a radio
 * button set from its selected flag. setItems replaces and redraws all rows, and taps go to
 * OnItemClickListener with the row's position. The adapter has no way to change the selection
 * itself, so the check mark moves only after the screen sets new items.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.MotionItem;

import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the safe-motion choices for Activity_SafeMotion: one row per MotionItem with its name and
 * a check mark on the selected one. A tap reports the item and its position.
 */
public class MotionAdapter extends RecyclerView.Adapter<MotionAdapter.MotionViewHolder> {

    private final List<MotionItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Receives the tapped item and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(MotionItem item, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces every row with the given items and redraws the list.
     */
    public void setItems(List<MotionItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public MotionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_safe_motion, parent, false);
        return new MotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MotionViewHolder holder, int position) {
        MotionItem item = items.get(position);
        // getNameResId is passed as a string resource id, so the label follows the device
        // language.
        holder.nameView.setText(item.getType().getNameResId());
        holder.checkView.setChecked(item.isSelected());
        // A new listener is set on every bind and captures this row's item, so a recycled row
        // never reports the item it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MotionViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final RadioButton checkView;

        MotionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.motion_name);
            checkView = itemView.findViewById(IdRes.motion_check);
        }
    }
}
