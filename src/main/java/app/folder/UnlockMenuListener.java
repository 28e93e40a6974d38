/*
 * Closes the folder menu and opens the set-password dialog. Its field gets a cursor listener and a
 * length watcher, and its buttons go to UnlockConfirmListener and UnlockCancelListener. Each
 * helper gets this object so it can reach the adapter and the folder position, plus the field and
 * dialog it acts on.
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

// If the folder is not password protected, show a password input prompt so the user can set a password
class UnlockMenuListener implements View.OnClickListener {
    final FolderMenuListener menuListener;

    UnlockMenuListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        // Closing the shared menu first means the confirm and cancel listeners only have to close
        // their own dialog.
        FolderAdapter.dialog.dismiss();
        Context context = v.getContext();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.dialog_set_folder_password);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        EditText passwordInput = dialog.findViewById(IdRes.set_password_input);

        passwordInput.setOnClickListener(new UnlockCursorListener(this, passwordInput));

        passwordInput.addTextChangedListener(new UnlockTextWatcher(this, passwordInput));

        RelativeLayout confirmPasswordButton = dialog.findViewById(IdRes.confirm_button);
        confirmPasswordButton.setOnClickListener(new UnlockConfirmListener(this, passwordInput, context, dialog));

        RelativeLayout cancelDialogButton = dialog.findViewById(IdRes.cancel_button);
        cancelDialogButton.setOnClickListener(new UnlockCancelListener(this, context, passwordInput, dialog));

        dialog.show();
    }
}
