/*
 * Binds a list of AlbumItem folders to RecyclerView rows and routes taps on them. A plain row tap
 * reports the folder to the FolderActionListener, while a tap on a locked folder first asks for
 * its password in a dialog. Each row's menu button gets a FolderMenuListener, which stores the
 * menu dialog in the static dialog field so the rename, delete, password and open listeners can
 * close it later. Those listeners also reach into folders, titleView, shakeAnimation and
 * passwordUnlocked directly, so this list is the shared in-memory copy of the folder data.
 */
package app.folder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.AlbumItem;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.gallery.ApplicationHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.List;

// Adapter for the RecyclerView that lists the folders
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    /**
     * View type used when displayMode is 0; every other display mode maps to typeLocked.
     */
    final int typeNormal = 0;
    final int typeLocked = 1;
    /**
     * The folder menu currently shown. FolderMenuListener writes it and the menu's action
     * listeners dismiss it, so it stays null until the first menu is opened.
     */
    public static Dialog dialog;
    /**
     * Backing list. Other classes in this package change it directly and then call the notify
     * methods themselves.
     */
    ArrayList<AlbumItem> folders = new ArrayList<>();
    TextView titleView;
    Animation shakeAnimation;
    /**
     * Set to true after a password is set and back to false after one is removed.
     */
    public boolean passwordUnlocked = false;
    FolderActionListener folderListener;
    /**
     * 0 selects the normal row layout; any other value selects the alternate layout for every row.
     */
    public int displayMode;

    public List<AlbumItem> getFolders() {
        return folders;
    }

    /**
     * onFolderClicked fires on a row tap, after the password check for locked folders;
     * onFolderOpenRequested fires from the menu's open button.
     */
    public interface FolderActionListener {
        void onFolderClicked(String folderName, int folderID);
        void onFolderOpenRequested(String folderName, int folderID);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on displayMode, not on the position. Every row therefore shares
        // one layout, and changing the mode needs a full rebind, as replaceFoldersWithMode does.
        if (displayMode == 0) {
            return typeNormal;
        } else {
            return typeLocked;
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(FolderViewHolder h, int i) {
        AlbumItem e = folders.get(i);
        h.nameView.setText(e.getName());
        h.infoView.setText(e.getInfo());
        String thumb = e.getImagePath();
        // Clearing the drawable when there is no image path stops a recycled row from keeping the
        // previous folder's thumbnail.
        if (thumb != null) {
            // Glide crops the image to fill the view and rounds its corners with an 18-pixel
            // radius.
            com.bumptech.glide.Glide.with(h.thumbView).load(thumb).transform(new CenterCrop(), new RoundedCorners(18)).into(h.thumbView);
        } else {
            h.thumbView.setImageDrawable(null);
        }
        // A new menu listener is made on every bind with the position at bind time; this is why
        // the removal and rename code rebinds rows after the list changes.
        h.lockIcon.setOnClickListener(new FolderMenuListener(this, h, i));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (viewType == typeNormal) {
            layoutId = LayoutRes.item_folder;
        } else {
            layoutId = LayoutRes.item_folder_alternate;
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new FolderViewHolder(v, viewType);
    }

    /**
     * Copies into the existing list object, which the listeners read through the adapter, then
     * redraws every row because any position may have changed.
     */
    public void replaceFolders(List<AlbumItem> data) {
        folders.clear();
        folders.addAll(data);
        notifyDataSetChanged();
    }

    public void replaceFoldersWithMode(List<AlbumItem> data, int mode) {
        // The mode is set before the refill so that the full rebind in replaceFolders creates rows
        // with the new layout.
        setDisplayMode(mode);
        replaceFolders(data);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        private final ImageView lockIcon;
        private final ImageView thumbView;
        private final TextView infoView;

        /**
         * Both layouts must provide the same four view ids, because each mode looks up the same
         * ones; the whole row is the click target.
         */
        public FolderViewHolder(View itemView, int mode) {
            super(itemView);

            if (mode == typeNormal) {
                nameView = itemView.findViewById(IdRes.folder_name);
                thumbView = itemView.findViewById(IdRes.folder_thumbnail);
                infoView = itemView.findViewById(IdRes.folder_info);
                lockIcon = itemView.findViewById(IdRes.folder_menu_button);
                itemView.setClickable(true);
                itemView.setOnClickListener(this);
            } else {
                nameView = itemView.findViewById(IdRes.folder_name);
                thumbView = itemView.findViewById(IdRes.folder_thumbnail);
                infoView = itemView.findViewById(IdRes.folder_info);
                lockIcon = itemView.findViewById(IdRes.folder_menu_button);
                itemView.setClickable(true);
                itemView.setOnClickListener(this);
            }

        }

        @Override
        public void onClick(View v) {
            // The locked flag is stored as the text "true"; any other value, such as "false",
            // opens the folder directly.
            if (folders.get(getAdapterPosition()).getLocked().equals("true")) {
                Dialog dialog = new Dialog(v.getContext());
                dialog.setContentView(LayoutRes.dialog_enter_folder_password);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCanceledOnTouchOutside(true);

                EditText passwordInput = dialog.findViewById(IdRes.enter_password_input);
                // Tapping the field shows the cursor and clears any error shown on it.
                passwordInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        passwordInput.setCursorVisible(true);
                        passwordInput.setError(null);
                    }
                });

                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the length error once the field holds four or more characters,
                        // e.g. right after the fourth is typed; shorter text sets no error.
                        if (passwordInput.getText().toString().length() >= 4) {
                            passwordInput.requestFocus();
                            passwordInput.setError(ApplicationHolder.getApplication().getString(StringRes.password_length_error));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                RelativeLayout cancelDialogButton = dialog.findViewById(IdRes.cancel_button);
                cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard before closing, so it does not stay over the list.
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                        dialog.dismiss();
                    }
                });

                RelativeLayout confirmPasswordButton = dialog.findViewById(IdRes.confirm_button);
                confirmPasswordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read again at confirm time, so the entry is checked
                        // against whichever folder is at that position now.
                        String folderpassword = folders.get(getAdapterPosition()).getPassword();
                        if (!String.valueOf(passwordInput.getText()).equals(folderpassword)) {
                            // A wrong entry only shakes the field, and the dialog stays open for
                            // another try; the animation is kept in the shared field that
                            // PasswordSetConfirmListener also writes.
                            shakeAnimation = AnimationUtils.loadAnimation(v.getContext(), AnimRes.shake);
                            passwordInput.startAnimation(shakeAnimation);
                        } else {
                            if (folderListener != null) {
                                // The name comes from the row's TextView, while the id comes from
                                // the list item.
                                String folderName = String.valueOf(nameView.getText());
                                int folderID = folders.get(getAdapterPosition()).getId();
                                folderListener.onFolderClicked(folderName, folderID);
                            }
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                            passwordInput.setError(null);
                            dialog.dismiss();
                        }
                    }
                });

                dialog.show();
            } else {
                // Unlocked folders skip the dialog; if no listener is set, the tap does nothing.
                if (folderListener != null) {
                    String folderName = String.valueOf(nameView.getText());
                    int folderID = folders.get(getAdapterPosition()).getId();
                    folderListener.onFolderClicked(folderName, folderID);
                }
            }
        }
    }

    public void setFolderListener(FolderActionListener folderListener) {
        this.folderListener = folderListener;
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }
}
