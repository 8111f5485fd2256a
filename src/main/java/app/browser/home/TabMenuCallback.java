/*
 * Runs the tab menu entry chosen for one tab by comparing the chosen title with string resources.
 * One title closes this tab through the activity, and one copies the tab's URL to the clipboard.
 * Two titles trim the shared registered-items list around this position. Any other title keeps
 * only the tab item captured at construction. Each bulk branch marks all tabs closed before
 * changing the list, then refreshes the tab state and dismisses the dialog.
 */
package app.browser.home;

import com.telrilix.securebrowser.frostweb.BrowserActivity;
import com.telrilix.securebrowser.model.BrowserTabItem;
import com.telrilix.securebrowser.ppa.AndroidApplication;

import app.dialog.DialogBuilder;
import util.ContextExtKt;
import app.selection.SelectionCallbacks;

import java.util.ArrayList;
import java.util.List;

public final class TabMenuCallback implements SelectionCallbacks {
    public final BrowserActivity activity;
    public final app.binding.BrowserTabAdapter adapter;
    public final int position;
    public final BrowserTabItem tabItem;
    public final DialogBuilder tab;
    public final String url;

    public TabMenuCallback(BrowserActivity browserActivity, int i, DialogBuilder dialogBuilder, app.binding.BrowserTabAdapter browserTabAdapter, String str, BrowserTabItem browserTabItem) {
        this.activity = browserActivity;
        this.position = i;
        this.tab = dialogBuilder;
        this.adapter = browserTabAdapter;
        this.url = str;
        this.tabItem = browserTabItem;
    }

    @Override // app.selection.SelectionCallbacks
    public final void onMenuItemClick(Object obj, String str) {
        BrowserTabItem browserTabItem = (BrowserTabItem) obj;
        ArrayList arrayList = BrowserActivity.tabFragmentsStore;
        BrowserActivity browserActivity = this.activity;
        boolean equals = str.equals(browserActivity.getString(2131886352));
        int i = this.position;
        DialogBuilder dialogBuilder = this.tab;
        if (equals) {
            // closeTab receives the dialog and adapter and does the dismissing itself; this branch
            // does not dismiss here.
            browserActivity.closeTab(i, dialogBuilder, this.adapter);
            return;
        }
        if (str.equals(browserActivity.getString(2131886319))) {
            ContextExtKt.copyUrlToClipboard(browserActivity, this.url);
            dialogBuilder.dismiss();
            return;
        }
        if (!str.equals(browserActivity.getString(2131886229))) {
            if (!str.equals(browserActivity.getString(2131886233))) {
                // Fallback for any title that matched nothing above: the list is replaced by the
                // single tabItem field, not by the obj argument.
                BrowserActivity.markAllTabsClosed();
                AndroidApplication.registeredItems.clear();
                AndroidApplication.registeredItems.add(this.tabItem);
                browserActivity.refreshTabState();
                dialogBuilder.dismiss();
                return;
            }
            BrowserActivity.markAllTabsClosed();
            // Removes everything before the position, e.g. with 5 tabs at position 2, indices 0
            // and 1 go and the old items 2 to 4 remain; position 0 removes nothing.
            if (i > 0) {
                AndroidApplication.registeredItems.subList(0, i).clear();
            }
            browserActivity.refreshTabState();
            dialogBuilder.dismiss();
            return;
        }
        // Removes everything after the position: with 5 tabs at position 2, i2 is 3 and subList(3,
        // 5) is cleared, leaving indices 0 to 2; at position 4, i2 is 5, not below 5, so nothing
        // is removed.
        int i2 = i + 1;
        BrowserActivity.markAllTabsClosed();
        if (i2 < AndroidApplication.registeredItems.size()) {
            List list = AndroidApplication.registeredItems;
            list.subList(i2, list.size()).clear();
        }
        browserActivity.refreshTabState();
        dialogBuilder.dismiss();
    }
}
