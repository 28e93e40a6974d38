/*
 * Checks the entry in the remove-password dialog against the folder's stored password. A mismatch
 * shakes and clears the field and shows the error text. A match clears the password in the
 * database and on the list item, rebinds the rows, and closes both this dialog and the folder menu
 * behind it.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import res.AnimRes;

import app.gallery.GalleryDatabaseHelper;

class PasswordSetConfirmListener implements View.OnClickListener {
    final PasswordMenuListener passwordMenu;
    final EditText input;
    final Context context;
    final TextView errorView;
    final Dialog dialog;

    PasswordSetConfirmListener(PasswordMenuListener passwordMenu, EditText input, Context context, TextView errorView, Dialog dialog) {
        this.passwordMenu = passwordMenu;
        this.input = input;
        this.context = context;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // This context from the tapped view is used for the database and the keyboard; the stored
        // context only loads the shake animation.
        Context context = v.getContext();
        String passwordEntered = input.getText().toString();
        String dbPassword = passwordMenu.menuListener.adapter.folders.get(passwordMenu.menuListener.position).getPassword();
        // An exact, case-sensitive string comparison with the stored password.
        if (!passwordEntered.equals(dbPassword)) {
            passwordMenu.menuListener.adapter.shakeAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.shake);
            input.startAnimation(passwordMenu.menuListener.adapter.shakeAnimation);
            // Clearing the field fires HideErrorTextWatcher, which hides the error, so the error
            // is made visible only after this step.
            input.setText("");
            errorView.setVisibility(View.VISIBLE);
        } else {
            passwordMenu.menuListener.adapter.passwordUnlocked = false;
            GalleryDatabaseHelper db = new GalleryDatabaseHelper(context);
            // Removal stores a single space as the password and "false" as the locked flag. The
            // list item gets the same values on the next lines, so the adapter matches the
            // database without a reload.
            db.updateFolderPassword(passwordMenu.menuListener.adapter.folders.get(passwordMenu.menuListener.position).getId(), " ", "false");
            passwordMenu.menuListener.adapter.folders.get(passwordMenu.menuListener.position).setLocked("false");
            passwordMenu.menuListener.adapter.folders.get(passwordMenu.menuListener.position).setPassword(" ");
            passwordMenu.menuListener.adapter.notifyItemChanged(passwordMenu.menuListener.position);
            passwordMenu.menuListener.adapter.notifyItemChanged(passwordMenu.menuListener.position, passwordMenu.menuListener.adapter.folders.size());
            db.getFolders();
            passwordMenu.menuListener.adapter.notifyDataSetChanged();
            errorView.setVisibility(View.GONE);
            dialog.dismiss();
            // The menu stays open under the remove-password dialog, so it has to be closed here as
            // well.
            FolderAdapter.dialog.dismiss();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
