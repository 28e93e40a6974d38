/*
 * Shows a list of AlbumItem folders to pick from, each with its name and a count line built from a
 * formatted string resource. setItems copies the given list and redraws everything. The view
 * holder attaches one click listener when it is created and looks the folder up by its current
 * position on each tap, so binding never replaces listeners.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.AlbumItem;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Folder picker: one plain row per folder with its name and item count. A tap hands the folder
 * to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    public interface OnFolderClickListener {
        void onFolderClick(AlbumItem albumItem);
    }

    private final List<AlbumItem> folders = new ArrayList<>();
    private OnFolderClickListener folderClickListener;

    public void setItems(List<AlbumItem> data) {
        folders.clear();
        folders.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        folderClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.item_album_folder_pick, parent, false);
        return new FolderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder h, int i) {
        AlbumItem folder = folders.get(i);
        h.nameView.setText(folder.getName());
        // getInfo fills the argument of the album_folder_count format string, so the count's
        // wording comes from resources.
        h.countView.setText(h.itemView.getContext().getString(StringRes.album_folder_count, folder.getInfo()));
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.pick_folder_name);
            countView = itemView.findViewById(IdRes.pick_folder_count);
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or before layout settles;
            // such taps are ignored instead of indexing the list with -1.
            if (position != RecyclerView.NO_POSITION && folderClickListener != null) {
                folderClickListener.onFolderClick(folders.get(position));
            }
        }
    }
}
