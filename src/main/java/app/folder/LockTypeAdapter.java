/*
 * Shows the lock types as rows, each with a label and a radio button taken from a ModeItem. The
 * screen fills the rows with setItems and hears taps as LockType values through
 * OnModeSelectedListener. The adapter never changes a selected flag itself, so a tap alone moves
 * no check mark.
 */
package app.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import lock.LockType;

import model.ModeItem;

import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the lock types for Activity_LockType: one row per ModeItem with its label and a check
 * mark on the selected one. A tap reports the row's LockType to the listener.
 */
public class LockTypeAdapter extends RecyclerView.Adapter<LockTypeAdapter.ModeViewHolder> {

    /**
     * Filled by copying on each setItems call, so later changes to the caller's list are not seen
     * until setItems runs again.
     */
    private final List<ModeItem> items = new ArrayList<>();
    private OnModeSelectedListener modeSelectedListener;

    /**
     * Receives the LockType of the tapped row.
     */
    public interface OnModeSelectedListener {
        void onModeSelected(LockType lockType);
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        modeSelectedListener = listener;
    }

    /**
     * Replaces every row with the given items and redraws the list.
     */
    public void setItems(List<ModeItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row to itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.changelock_item_lock_type, parent, false);
        return new ModeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, int position) {
        ModeItem item = items.get(position);
        holder.labelView.setText(item.getLabel());
        // Set on each bind, so a recycled row shows only its own item's state.
        holder.checkView.setChecked(item.isSelected());
        // The radio button is not clickable itself, so the whole row takes the tap. The check mark
        // follows the items the activity sets next.
        holder.itemView.setOnClickListener(v -> {
            if (modeSelectedListener != null) {
                // The listener gets only the row's LockType, with no position.
                modeSelectedListener.onModeSelected(item.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder {
        final TextView labelView;
        final RadioButton checkView;

        ModeViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(IdRes.lock_type_name);
            checkView = itemView.findViewById(IdRes.lock_type_check);
        }
    }
}
