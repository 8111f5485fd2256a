/*
 * Click listener for the download list screen's action buttons and tab labels, where kind picks
 * which one is handled. Kinds 0 and 1 act on the fragment behind the view pager's current page,
 * with one action in selection mode and another outside it. Kinds 2 and 3, and any higher kind,
 * move the pager to page 0, 1 or 2. They do this only when selection mode is off, so the visible
 * page cannot change while items are being picked.
 */
package app.download;

import android.view.View;

import app.databinding.DownloadListBinding;

import com.telrilix.securebrowser.page.dl.DownloadListActivity;

public final class DownloadListTabClickListener implements View.OnClickListener {
    public final int kind;
    public final DownloadListActivity activity;

    public DownloadListTabClickListener(DownloadListActivity downloadListActivity, int kind) {
        this.kind = kind;
        this.activity = downloadListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DownloadListActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    // The fragment is looked up on every click rather than kept, so the action
                    // always reaches whichever page is on screen now.
                    int currentItem = ((DownloadListBinding) activity.binding).viewPager.getCurrentItem();
                    BaseListFragment fragment = activity.getFragmentAt(currentItem);
                    if (activity.selectionMode) {
                        fragment.toggleCheckAll();
                    } else {
                        fragment.onClearUntitled();
                    }
                    return;
                }
            case 1:
                {
                    int currentItem = ((DownloadListBinding) activity.binding).viewPager.getCurrentItem();
                    BaseListFragment fragment = activity.getFragmentAt(currentItem);
                    if (activity.selectionMode) {
                        fragment.onDeleteChecked();
                    } else {
                        // Outside selection mode the activity, not the fragment, handles the
                        // second button, and it receives the current fragment.
                        activity.onSecondAction(fragment);
                    }
                    return;
                }
            case 2:
                if (!activity.selectionMode) {
                    ((DownloadListBinding) activity.binding).viewPager.setCurrentItem(0);
                }
                return;
            case 3:
                if (!activity.selectionMode) {
                    ((DownloadListBinding) activity.binding).viewPager.setCurrentItem(1);
                }
                return;
            // Every kind above 3 lands here; for example, kind 4 selects page 2.
            default:
                if (!activity.selectionMode) {
                    ((DownloadListBinding) activity.binding).viewPager.setCurrentItem(2);
                }
                return;
        }
    }
}
