/*
 * Opens the remove-password dialog over the still-open folder menu and wires up its parts. Tapping
 * the field clears its error, typing hides the wrong-password text, cancel closes only this
 * dialog, and confirm goes to PasswordSetConfirmListener. The confirm listener gets the field, the
 * error text and the dialog, so it can compare the entry with the stored password and close
 * everything on success.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import res.IdRes;
import res.LayoutRes;

// Asks for the current password and removes the folder's password protection
class PasswordMenuListener implements View.OnClickListener {
    /**
     * Gives the nested listeners access to the adapter and the folder position.
     */
    final FolderMenuListener menuListener;

    PasswordMenuListener(FolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.dialog_remove_folder_password);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        // The wrong-password text; it is passed to the watcher that hides it and to the confirm
        // listener that shows it.
        TextView passwordtitle = dialog.findViewById(IdRes.wrong_password_text);
        EditText passwordInput = dialog.findViewById(IdRes.remove_password_input);

        passwordInput.setOnClickListener(new ShowCursorErrorListener(this, passwordInput));

        passwordInput.addTextChangedListener(new HideErrorTextWatcher(this, passwordtitle));

        RelativeLayout cancelDialogButton = dialog.findViewById(IdRes.cancel_button);
        cancelDialogButton.setOnClickListener(new PasswordDismissListener(this, dialog));

        RelativeLayout confirmPasswordButton = dialog.findViewById(IdRes.confirm_button);
        confirmPasswordButton.setOnClickListener(new PasswordSetConfirmListener(this, passwordInput, context, passwordtitle, dialog));

        dialog.show();
    }
}
