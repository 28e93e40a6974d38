/*
 * Click handler for the rename field, installed by RenameMenuListener before it fills the field
 * with the folder name.
 */
package app.folder;

import android.view.View;
import android.widget.EditText;

// Shows the cursor and moves it to the end of the text
class SelectAllOnClickListener implements View.OnClickListener {
    final RenameMenuListener renameMenu;
    final EditText input;

    SelectAllOnClickListener(RenameMenuListener renameMenu, EditText input) {
        this.renameMenu = renameMenu;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setCursorVisible(true);
        // A selection with one index is a collapsed cursor; e.g. a 6-character name puts the
        // cursor after the sixth character and selects no text.
        input.setSelection(input.getText().length());
    }
}
