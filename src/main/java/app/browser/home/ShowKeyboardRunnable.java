/*
 * Shows the soft keyboard for the given EditText when run. Kind 0 passes the home activity as is.
 * Any other kind first casts it to BrowserActivity, so those kinds need a BrowserActivity or the
 * cast throws ClassCastException.
 */
package app.browser.home;

import android.widget.EditText;

import com.telrilix.securebrowser.frostweb.BrowserActivity;

import util.ContextExtKt;

public final class ShowKeyboardRunnable implements Runnable {
    public final int kind;
    public final AbstractBrowserHome home;
    public final EditText input;

    public ShowKeyboardRunnable(AbstractBrowserHome abstractBrowserHome, EditText editText, int i) {
        this.kind = i;
        this.home = abstractBrowserHome;
        this.input = editText;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ContextExtKt.showSoftKeyboard(this.home, this.input);
                return;
            default:
                BrowserActivity browserActivity = (BrowserActivity) this.home;
                browserActivity.getClass();
                ContextExtKt.showSoftKeyboard(browserActivity, this.input);
                return;
        }
    }
}
