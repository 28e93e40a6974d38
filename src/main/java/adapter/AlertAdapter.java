/*
 * Shows break-in alerts in a RecyclerView list. Each row binds a BreakInAlert's image path into a
 * centre-cropped photo through Glide, with its date-time text beside it. The screen fills the list
 * with setItems and listens through OnAlertActionListener. On delete, the screen removes the row
 * from the list returned by getItems and notifies the adapter itself, so both share one list. Taps
 * go on only when a listener is set, and the adapter never changes its own rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import model.BreakInAlert;

import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the stored break-in photos for Activity_Break_In_Alert: each row shows the photo and when
 * it was taken, with a delete button.
 */
public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertViewHolder> {

    /**
     * Owned by the adapter; setItems copies into it, but getItems hands out this same instance so
     * rows can be removed in place.
     */
    private final List<BreakInAlert> items = new ArrayList<>();
    private OnAlertActionListener alertActionListener;

    /**
     * Receives a tap on a row's delete button (with the row's position) or on its photo.
     */
    public interface OnAlertActionListener {
        void onDeleteClicked(BreakInAlert item, int position);

        void onImageClicked(BreakInAlert item);
    }

    public void setOnAlertActionListener(OnAlertActionListener listener) {
        alertActionListener = listener;
    }

    /**
     * Replaces every row with the given alerts and redraws the list.
     */
    public void setItems(List<BreakInAlert> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * The live list: the screen removes deleted rows from it and notifies the removal.
     */
    public List<BreakInAlert> getItems() {
        return items;
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_break_in_alert, parent, false);
        return new AlertViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        BreakInAlert alert = items.get(position);
        // Glide is tied to the row's view, so a recycled row cancels its earlier load before this
        // one starts.
        Glide.with(holder.photoView).load(alert.getImagePath()).centerCrop().into(holder.photoView);
        holder.dateView.setText(alert.getDateTime());
        holder.photoView.setOnClickListener(v -> {
            if (alertActionListener != null) {
                alertActionListener.onImageClicked(alert);
            }
        });
        holder.deleteView.setOnClickListener(v -> {
            if (alertActionListener != null) {
                // The position is read when the tap happens, not captured at bind time, so it
                // stays correct after earlier rows are removed without a rebind.
                alertActionListener.onDeleteClicked(alert, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class AlertViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoView;
        final TextView dateView;
        final ImageView deleteView;

        AlertViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(IdRes.break_in_photo);
            dateView = itemView.findViewById(IdRes.break_in_date);
            deleteView = itemView.findViewById(IdRes.break_in_delete);
        }
    }
}
