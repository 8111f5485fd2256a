/*
 * Handles two clicks from an open dialog, chosen by kind. Kind 0 opens the user-agent dialog with
 * null and then dismisses the current dialog. Every other kind builds a new dialog through
 * DialogBindListener, which receives the home activity and the current dialog. That new dialog
 * cannot be cancelled, uses a color resource for its background, is set to style 6 and gets a kind
 * 10 DismissCallback. The current dialog is not dismissed in that branch.
 */
package app.browser.home;

import android.view.View;

import app.dialog.DialogBuilder;
import app.dialog.DismissCallback;
import app.settings.DialogBindListener;

public final class TabClickListener implements View.OnClickListener {
    public final int kind;
    public final AbstractBrowserHome home;
    public final DialogBuilder tab;

    public TabClickListener(AbstractBrowserHome abstractBrowserHome, DialogBuilder dialogBuilder, int i) {
        this.kind = i;
        this.home = abstractBrowserHome;
        this.tab = dialogBuilder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DialogBuilder dialogBuilder = this.tab;
        AbstractBrowserHome abstractBrowserHome = this.home;
        switch (this.kind) {
            case 0:
                int i = AbstractBrowserHome.DEFAULT_INDEX;
                abstractBrowserHome.showUaDialog(null);
                dialogBuilder.dismiss();
                return;
            default:
                int i2 = AbstractBrowserHome.DEFAULT_INDEX;
                abstractBrowserHome.getClass();
                DialogBuilder create = DialogBuilder.create(new DialogBindListener(abstractBrowserHome, dialogBuilder));
                create.setCancelable(false);
                create.setBackgroundColor(abstractBrowserHome.getColor(2131100582));
                create.refresh();
                // The style is assigned straight to the field, so refresh is called again after it
                // as well as after the background change.
                create.style = 6;
                create.refresh();
                create.setDismissCallback(new DismissCallback(10));
                return;
        }
    }
}
