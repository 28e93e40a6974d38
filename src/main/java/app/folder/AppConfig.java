/*
 * Shows a caller-owned list of bookmarks as a grid of tiles, each with a thumbnail image or
 * fallback icon and the bookmark name. Tapping a tile sets the static openedFromBookmark flag and
 * starts SearchBrowserActivity for a result with request code 2. The intent carries the URL, the
 * tile's position and the bookmark id. The list is held, not copied, so the caller changes it and
 * notifies this adapter. Every element must be a Bookmark, or binding and tapping fail with a
 * ClassCastException.
 */
package app.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galnezo.galleryvault.applock.Activity.SearchBrowserActivity;

import model.Bookmark;

import res.IdRes;
import res.LayoutRes;

import java.io.File;
import java.util.List;

/**
 * The bookmark grid of the search tab: one tile per bookmark with its page thumbnail (or its
 * built-in icon) and its name. A tap opens the bookmark in the browser screen.
 */
public class AppConfig extends RecyclerView.Adapter<AppConfig.BookmarkViewHolder> {
    /**
     * Set by a tile tap; the browser then reads the bookmark extras of its intent.
     */
    public static boolean openedFromBookmark = false;

    /**
     * Typed as Object but read only as Bookmark.
     */
    private final List<Object> items;
    private final Context context;

    public AppConfig(List<Object> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.bookmark_tile, parent, false);
        return new BookmarkViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, int position) {
        Bookmark bookmark = (Bookmark) items.get(position);
        holder.nameView.setText(bookmark.getName());

        // A saved page thumbnail wins; the seeded bookmarks keep " " there and show their icon.
        String thumbnail = bookmark.getImageUrl();
        // The thumbnail path is used only when it names an existing file, so a deleted image falls
        // back to the icon instead of loading nothing.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail.trim()) && new File(thumbnail).exists()) {
            Glide.with(context).load(new File(thumbnail)).into(holder.imageView);
        } else if (bookmark.getPosition() != 0) {
            holder.imageView.setImageResource(bookmark.getPosition());
        } else {
            // Cleared so a recycled tile does not keep the previous bookmark's image.
            holder.imageView.setImageDrawable(null);
        }
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.bookmark_tile_image);
            nameView = itemView.findViewById(IdRes.bookmark_tile_name);
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Bookmark bookmark = (Bookmark) items.get(position);
            // Static, so it stays set after this adapter is gone until other code resets it.
            openedFromBookmark = true;
            // The browser uses the position as an index into its own bookmark list (same order)
            // and the id to update or delete the row.
            Intent intent = new Intent(v.getContext(), SearchBrowserActivity.class);
            intent.putExtra("URL", bookmark.getUrl());
            intent.putExtra("bookMarkPosition", position);
            // The result comes back with request code 2 to the activity hosting the grid; the
            // view's context must be an Activity, or the cast below fails.
            intent.putExtra("bookMarkPosition1", bookmark.getId());
            ((Activity) v.getContext()).startActivityForResult(intent, 2);
        }
    }
}
