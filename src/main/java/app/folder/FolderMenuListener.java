/*
 * Builds and shows the options menu for one folder as a Dialog stored in FolderAdapter.dialog, so
 * the dismiss, close, rename, delete, open and password listeners can close it. Each of those
 * listeners gets this object and reads the adapter, the row's holder and the bound position
 * through it. The menu shows either the set-password or the remove-password button, depending on
 * the folder's locked flag.
 */
package app.folder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import res.IdRes;
import res.LayoutRes;

class FolderMenuListener implements View.OnClickListener {
    /**
     * The row the menu was opened from; its name view supplies the folder name shown in the menu
     * and in the later dialogs.
     */
    final FolderAdapter.FolderViewHolder holder;
    /**
     * The adapter position at bind time, used by every menu action to index adapter.folders.
     */
    final int position;
    final FolderAdapter adapter;

    FolderMenuListener(FolderAdapter adapter, FolderAdapter.FolderViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Overwrites any earlier menu dialog, so only the latest menu can be closed through the
        // static field.
        FolderAdapter.dialog = new Dialog(context);
        FolderAdapter.dialog.setContentView(LayoutRes.dialog_folder_menu);
        FolderAdapter.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FolderAdapter.dialog.setCanceledOnTouchOutside(true);

        RelativeLayout button_menu_dismiss = FolderAdapter.dialog.findViewById(IdRes.menu_dismiss_button);
        // The title view is kept on the adapter as well as being filled with the row's name.
        adapter.titleView = FolderAdapter.dialog.findViewById(IdRes.menu_title);
        adapter.titleView.setText(holder.nameView.getText());
        button_menu_dismiss.setOnClickListener(new DismissDialogClickListener(this));

        RelativeLayout button_menu_x = FolderAdapter.dialog.findViewById(IdRes.menu_close_button);
        button_menu_x.setOnClickListener(new CloseDialogClickListener(this));

        RelativeLayout button_rename_folder = FolderAdapter.dialog.findViewById(IdRes.menu_rename_button);
        button_rename_folder.setOnClickListener(new RenameMenuListener(this));

        RelativeLayout button_set_password = FolderAdapter.dialog.findViewById(IdRes.menu_set_password_button);
        RelativeLayout button_remove_password = FolderAdapter.dialog.findViewById(IdRes.menu_remove_password_button);
        // Exactly one password button is visible: remove when the locked flag is "true", set
        // otherwise.
        if (adapter.folders.get(position).getLocked().equals("true")) {
            button_remove_password.setVisibility(View.VISIBLE);
            button_set_password.setVisibility(View.GONE);
        } else {
            button_set_password.setVisibility(View.VISIBLE);
            button_remove_password.setVisibility(View.GONE);
        }
        // Remove goes to PasswordMenuListener, which asks for the current password before clearing
        // it.
        button_remove_password.setOnClickListener(new PasswordMenuListener(this));

        RelativeLayout button_delete_folder = FolderAdapter.dialog.findViewById(IdRes.menu_delete_button);
        button_delete_folder.setOnClickListener(new DeleteMenuListener(this));

        RelativeLayout button_open_folder = FolderAdapter.dialog.findViewById(IdRes.menu_open_button);
        button_open_folder.setOnClickListener(new OpenFolderListener(this));

        // Set goes to UnlockMenuListener, which closes this menu and asks for a new password.
        button_set_password.setOnClickListener(new UnlockMenuListener(this));

        FolderAdapter.dialog.show();
    }
}
