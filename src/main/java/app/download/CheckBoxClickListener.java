/*
 * Passes a check box's current checked state, boxed as a Boolean, to a callback on each click,
 * then tells the owning bookmark dialog that an option changed.
 */
package app.download;

import android.view.View;
import android.widget.CheckBox;

import app.dialog.BookmarkDialog;

import kotlin.jvm.functions.Function1;

public final class CheckBoxClickListener implements View.OnClickListener {
    // Both kinds run the same handler.
    public final int kind;
    public final CheckBox checkBox;
    public final Function1 onChecked;
    public final BookmarkDialog owner;

    public CheckBoxClickListener(Function1 onChecked, CheckBox checkBox, BookmarkDialog owner, int kind) {
        this.kind = kind;
        this.onChecked = onChecked;
        this.checkBox = checkBox;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Boolean isChecked = checkBox.isChecked();
        onChecked.invoke(isChecked);
        // The dialog is told only after the callback has received the new state.
        this.owner.onOptionToggled();
    }
}
