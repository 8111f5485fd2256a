/*
 * Answers a JavaScript dialog according to kind, ignoring which button index was pressed. Kind 0
 * confirms and kind 1 cancels. Any other kind casts the result to JsPromptResult before
 * cancelling, so those kinds must be built with a prompt result, or the cast throws
 * ClassCastException.
 */
package app.browser.home;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final JsResult result;

    public JsResultClickListener(JsResult jsResult, int i) {
        this.kind = i;
        this.result = jsResult;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                this.result.confirm();
                return;
            case 1:
                this.result.cancel();
                return;
            default:
                ((JsPromptResult) this.result).cancel();
                return;
        }
    }
}
