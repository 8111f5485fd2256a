/*
 * Kotlin no-argument callback bound to a download list activity, where kind picks the behaviour.
 * Kind 0 acts like a back action: it leaves selection mode if that mode is on, and otherwise
 * finishes the activity. Any other kind only closes the selection. Every path returns Unit.
 */
package app.download;

import com.telrilix.securebrowser.page.dl.DownloadListActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DownloadListCloseAction implements Function0 {
    public final int kind;
    public final DownloadListActivity activity;

    public DownloadListCloseAction(DownloadListActivity downloadListActivity, int kind) {
        this.kind = kind;
        this.activity = downloadListActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                {
                    DownloadListActivity activity = this.activity;
                    if (activity.selectionMode) {
                        activity.closeSelection();
                    } else {
                        activity.finish();
                    }
                    return Unit.INSTANCE;
                }
            // Any kind other than 0, for example 1, only closes the selection and never finishes
            // the activity.
            default:
                this.activity.closeSelection();
                return Unit.INSTANCE;
        }
    }
}
