/*
 * Answers a JavaScript prompt with the text in the input field when the dialog button is pressed,
 * so the page's prompt() call receives that string.
 */
package app.browser.home;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class JsPromptClickListener implements DialogInterface.OnClickListener {
    public final JsPromptResult result;
    public final EditText input;

    public JsPromptClickListener(JsPromptResult jsPromptResult, EditText editText) {
        this.result = jsPromptResult;
        this.input = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The text is read at click time, so it includes everything typed up to the press.
        String text = this.input.getText().toString();
        this.result.confirm(text);
    }
}
