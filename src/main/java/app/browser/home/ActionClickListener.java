package app.browser.home;

import android.content.Context;
import android.view.View;

import com.telrilix.securebrowser.frostweb.BrowserActivity;

import app.dialog.DialogBuilder;

import java.util.ArrayList;

/**
 * One click handler serves three actions, chosen by kind. Kind 0 asks for confirmation, kind 1
 * stores openNextTabIncognito as true and then resets to home, and any other kind resets to home directly.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final BrowserActivity activity;
    public final DialogBuilder tab;

    public ActionClickListener(BrowserActivity browserActivity, DialogBuilder dialogBuilder, int i) {
        this.kind = i;
        this.activity = browserActivity;
        this.tab = dialogBuilder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DialogBuilder dialogBuilder = this.tab;
                ArrayList arrayList = BrowserActivity.tabFragmentsStore;
                Context context = this.activity;
                context.getClass();
                // The menu dialog is dismissed before the confirmation dialog opens, so only one
                // dialog is showing at a time.
                dialogBuilder.dismiss();
                app.bitmap.DeployUtil.showConfirmDialog(context, context.getString(2131886232), context.getString(2131886231), context.getString(2131886254), context.getString(2131886237), new app.misc.DispatchFunction0(8, context, dialogBuilder));
                return;
            case 1:
                DialogBuilder dialogBuilder2 = this.tab;
                ArrayList arrayList2 = BrowserActivity.tabFragmentsStore;
                BrowserActivity browserActivity = this.activity;
                browserActivity.getClass();
                // The setting is stored before resetToHome runs, so the tab it opens is incognito.
                app.misc.AppPrefs.INSTANCE.setOpenNextTabIncognito(true);
                browserActivity.resetToHome(dialogBuilder2);
                return;
            default:
                DialogBuilder dialogBuilder3 = this.tab;
                ArrayList arrayList3 = BrowserActivity.tabFragmentsStore;
                this.activity.resetToHome(dialogBuilder3);
                return;
        }
    }
}
