/*
 * Replaces the folder menu with a rename dialog whose field starts with the row's current name.
 * Tapping the field moves the cursor to the end. Confirm hands the field and the dialog to
 * RenameConfirmListener, and cancel hands the dialog to RenameCancelListener.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import res.IdRes;
import res.LayoutRes;

class RenameMenuListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    RenameMenuListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // The menu is closed before the rename dialog opens, so confirm and cancel only need to
        // close this dialog.
        FolderAdapter.dialog.dismiss();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.dialog_rename_folder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        EditText new_name_input = dialog.findViewById(IdRes.rename_input);
        // The current name comes from the row's TextView, not from the list item.
        String folderName = (String) menuListener.holder.nameView.getText();
        new_name_input.setOnClickListener(new SelectAllOnClickListener(this, new_name_input));
        new_name_input.setText(folderName);

        RelativeLayout change_name_button = dialog.findViewById(IdRes.rename_confirm_button);
        change_name_button.setOnClickListener(new RenameConfirmListener(this, new_name_input, dialog));

        RelativeLayout cancel_change_name_button = dialog.findViewById(IdRes.cancel_button);
        cancel_change_name_button.setOnClickListener(new RenameCancelListener(this, dialog));

        dialog.show();
    }
}
