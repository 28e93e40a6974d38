/*
 * Replaces the folder menu with a delete confirmation dialog whose title names the folder. The
 * cancel button gets a DeleteCancelListener and the confirm button gets a DeleteConfirmListener.
 * Both hold this object and the new dialog, so they can reach the folder position and close the
 * dialog.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import app.gallery.ApplicationHolder;

class DeleteMenuListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    DeleteMenuListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        // The shared menu is closed first; the confirmation is a separate local Dialog and is
        // never stored in FolderAdapter.dialog.
        FolderAdapter.dialog.dismiss();
        Context context = v.getContext();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.dialog_delete_folder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView title = dialog.findViewById(IdRes.delete_dialog_title);
        String folderName = String.valueOf(menuListener.holder.nameView.getText());
        // The title is the prompt string, a space, then the name shown on the row; e.g. a row
        // named Photos gives the prompt followed by " Photos".
        title.setText(ApplicationHolder.getApplication().getString(StringRes.delete_folder_prompt) + " " + folderName);
        RelativeLayout cancel_delete_button = dialog.findViewById(IdRes.cancel_button);
        cancel_delete_button.setOnClickListener(new DeleteCancelListener(this, dialog));
        RelativeLayout confirm_delete_button = dialog.findViewById(IdRes.delete_confirm_button);
        confirm_delete_button.setOnClickListener(new DeleteConfirmListener(this, dialog));
        dialog.show();
    }
}
