/*
 * Shows one folder's media rows with a Glide thumbnail, name and size, and adds a multi-select
 * mode on top of them. Each MediaSelection carries its own selected flag, and getSelectedItems
 * rebuilds the selection by scanning the list, so there is no separate selection set to keep in
 * step. Every method that can change the selection ends with notifySelectionChanged, which hands
 * the listener a fresh list of selected items. A long press only reports to the listener and
 * selects nothing itself; once one item is selected, plain taps toggle instead of opening.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import model.Image;
import model.MediaSelection;

import res.ColorRes;
import res.IdRes;
import res.LayoutRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the media list of one folder. The selection is kept on each MediaSelection; the
 * listener hears every change of it. While anything is selected, a tap toggles the item instead
 * of opening it.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public interface OnItemActionListener {
        void onItemClick(MediaSelection mediaSelection, int position);
        void onItemLongClick(MediaSelection mediaSelection, int position);
        void onSelectionChanged(List<MediaSelection> selected);
    }

    private final List<MediaSelection> items = new ArrayList<>();
    private OnItemActionListener listener;

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MediaSelection> data) {
        // Checked before the swap because the old rows are gone afterwards. When any were
        // selected, the listener hears the new list's selection; for example, two selected rows
        // replaced by unselected ones report an empty list.
        boolean hadSelection = !getSelectedItems().isEmpty();
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
        if (hadSelection) {
            notifySelectionChanged();
        }
    }

    /**
     * The list the adapter shows, not a copy; callers that change it redraw through the adapter.
     */
    public List<MediaSelection> getItems() {
        return items;
    }

    // A new list in display order
    public List<MediaSelection> getSelectedItems() {
        List<MediaSelection> selected = new ArrayList<>();
        for (MediaSelection item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Flips one row's flag, redraws only that row, then reports the whole current selection.
     */
    public void toggleSelection(int position) {
        MediaSelection item = items.get(position);
        item.setSelected(!item.isSelected());
        notifyItemChanged(position);
        notifySelectionChanged();
    }

    public void clearSelection() {
        for (MediaSelection item : items) {
            item.setSelected(false);
        }
        // Every row may change its check mark and colour, so the whole list is redrawn.
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void removeItem(MediaSelection mediaSelection) {
        // indexOf matches by equals; an item not in the list is ignored and nothing is notified.
        int position = items.indexOf(mediaSelection);
        if (position < 0) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
        // Reported on every removal, so a removed selected item drops out of the listener's
        // selection.
        notifySelectionChanged();
    }

    private void notifySelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged(getSelectedItems());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_album_media, parent, false);
        return new MediaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder h, int i) {
        MediaSelection item = items.get(i);
        Image image = item.getImage();
        h.nameView.setText(image.getName());
        h.infoView.setText(image.getSize());
        Glide.with(h.thumbView).load(image.getPath()).centerCrop().into(h.thumbView);
        // Both the check mark and the background are set on each bind, so recycled rows do not
        // keep another item's selection look.
        h.checkView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        h.itemView.setBackgroundColor(ContextCompat.getColor(h.itemView.getContext(),
                item.isSelected() ? ColorRes.album_row_selected : ColorRes.album_row_normal));
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;
        final TextView nameView;
        final TextView infoView;
        final ImageView checkView;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(IdRes.media_thumbnail);
            nameView = itemView.findViewById(IdRes.media_name);
            infoView = itemView.findViewById(IdRes.media_info);
            checkView = itemView.findViewById(IdRes.media_check);
            itemView.setOnClickListener(this::onClick);
            itemView.setOnLongClickListener(this::onLongClick);
        }

        private void onClick(View v) {
            int position = getAdapterPosition();
            // With no listener a tap does nothing at all, not even toggle the selection.
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            // Selection mode lasts while at least one item is selected, so after the last one is
            // deselected by tap, the next tap opens an item again.
            if (!getSelectedItems().isEmpty()) {
                toggleSelection(position);
            } else {
                listener.onItemClick(items.get(position), position);
            }
        }

        private boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemLongClick(items.get(position), position);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
    }
}
