/*
 * Puts a view's background back when a popup window is dismissed. The drawable depends on kind:
 * kind 0 restores one resource and any other kind restores the other.
 */
package app.browser.home;

import android.view.View;

import com.telrilix.securebrowser.frostweb.BrowserActivity;

import util.DrawableUtils;

public final class BackgroundDismissListener extends razerdp.basepopup.BasePopupWindow.OnDismissListener {
    public final int kind;
    public final BrowserActivity activity;
    public final View view;

    public BackgroundDismissListener(BrowserActivity browserActivity, int i, View view) {
        this.kind = i;
        this.activity = browserActivity;
        this.view = view;
    }

    @Override // razerdp.basepopup.BasePopupWindow.OnDismissListener
    public final void onDismiss() {
        BrowserActivity browserActivity = this.activity;
        View view = this.view;
        // Kind is fixed in the constructor, so a given listener restores the same drawable on
        // every dismissal.
        switch (this.kind) {
            case 0:
                browserActivity.getClass();
                view.setBackground(DrawableUtils.getDrawable(browserActivity, 2131230880));
                return;
            default:
                browserActivity.getClass();
                view.setBackground(DrawableUtils.getDrawable(browserActivity, 2131230879));
                return;
        }
    }
}
