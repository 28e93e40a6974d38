/*
 * Shows the app icons as tiles: the drawable from getIconRes, the title, and a radio button
 * checked from isSelected. The screen loads the tiles with setItems and receives taps through
 * OnItemClickListener. It then changes the selected flags on the list returned by getItems and
 * notifies the changed tiles. The adapter only shows the selection and never changes it.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.AppIcon;

import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launcher icons for Activity_Change_App_Icon: each tile shows the icon, its title and
 * whether it is the current one. A tap reports the icon and its position.
 */
public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    /**
     * Shared with the screen through getItems; any change to it must be followed by a notify call
     * or the grid shows stale tiles.
     */
    private final List<AppIcon> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Receives the tapped icon and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(AppIcon icon, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces every tile with the given icons and redraws the grid.
     */
    public void setItems(List<AppIcon> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * The live list: the screen changes the selection on it and notifies the changed tiles.
     */
    public List<AppIcon> getItems() {
        return items;
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_app_icon, parent, false);
        return new IconViewHolder(view);
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        AppIcon icon = items.get(position);
        holder.iconView.setImageResource(icon.getIconRes());
        holder.titleView.setText(icon.getTitle());
        // Set on every bind, so a recycled tile never keeps the checked state of the icon it
        // showed before.
        holder.checkView.setChecked(icon.isSelected());
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The adapter position is read at tap time, so it names the tile's current place
                // even after the list shifts.
                itemClickListener.onItemClick(icon, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class IconViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final RadioButton checkView;

        IconViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(IdRes.app_icon_image);
            titleView = itemView.findViewById(IdRes.app_icon_title);
            checkView = itemView.findViewById(IdRes.app_icon_check);
        }
    }
}
