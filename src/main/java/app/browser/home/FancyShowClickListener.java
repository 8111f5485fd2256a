/*
 * Handles clicks for the home screen's toast and showcase overlay, chosen by kind. Kind 0 shows a
 * toast built from a string resource. Every other kind hides the current showcase view if there is
 * one and then sets the field to null, so a repeated click finds nothing left to hide.
 */
package app.browser.home;

import android.view.View;

import com.hjq.toast.Toaster;

import me.toptas.fancyshowcase.FancyShowCaseView;

public final class FancyShowClickListener implements View.OnClickListener {
    public final int kind;
    public final AbstractBrowserHome home;

    public FancyShowClickListener(AbstractBrowserHome abstractBrowserHome, int i) {
        this.kind = i;
        this.home = abstractBrowserHome;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AbstractBrowserHome abstractBrowserHome = this.home;
        switch (this.kind) {
            case 0:
                Toaster.show(abstractBrowserHome.getString(2131886210));
                return;
            case 1:
                FancyShowCaseView fancyShowCaseView = abstractBrowserHome.showcaseView;
                // The null check covers clicks that arrive after the showcase has already been
                // dismissed and cleared.
                if (fancyShowCaseView != null) {
                    fancyShowCaseView.hide();
                }
                abstractBrowserHome.showcaseView = null;
                return;
            default:
                FancyShowCaseView fancyShowCaseView2 = abstractBrowserHome.showcaseView;
                if (fancyShowCaseView2 != null) {
                    fancyShowCaseView2.hide();
                }
                abstractBrowserHome.showcaseView = null;
                return;
        }
    }
}
