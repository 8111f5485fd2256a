/*
 * Pager listener that recolours tab labels whenever a page is selected, for one of two activities
 * chosen by kind. On the download list screen (kind 0) the selected page's label takes the accent
 * colour and the other two take the control colour. The screen's dim is then set from the fragment
 * on that page, and a DownloadListFragment is also given the page index as its list type. Any
 * other kind recolours the two labels on the proxy and VPN screen. Scroll callbacks do nothing.
 */
package app.download;

import app.databinding.DownloadListBinding;
import app.databinding.ProxysVpnBinding;
import app.update.BaseDownloadActivity;
import app.util.ThemeUtils;

import androidx.viewpager.widget.ViewPager;

import com.telrilix.securebrowser.R;
import com.telrilix.securebrowser.page.dl.DownloadListActivity;
import com.telrilix.securebrowser.page.npv.ProxysVpnActivity;

public final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    public final int kind;
    public final BaseDownloadActivity activity;

    public TabPageChangeListener(BaseDownloadActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Scroll state and scroll progress are ignored, so colours change only when a selection is
     * made.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        BaseDownloadActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    // For example, at position 1 only tabLabel1 is resolved from
                    // primaryAccentColor, while tabLabel0 and tabLabel2 are resolved from
                    // primaryControlColor.
                    DownloadListActivity downloadList = (DownloadListActivity) activity;
                    ((DownloadListBinding) downloadList.binding).tabLabel0.setTextColor(position == 0 ? ThemeUtils.resolveColor(downloadList, R.attr.primaryAccentColor, R.color.material_blue_500) : ThemeUtils.resolveColor(downloadList, R.attr.primaryControlColor, R.color.material_blue_500_20alpha));
                    ((DownloadListBinding) downloadList.binding).tabLabel1.setTextColor(position == 1 ? ThemeUtils.resolveColor(downloadList, R.attr.primaryAccentColor, R.color.material_blue_500) : ThemeUtils.resolveColor(downloadList, R.attr.primaryControlColor, R.color.material_blue_500_20alpha));
                    ((DownloadListBinding) downloadList.binding).tabLabel2.setTextColor(position == 2 ? ThemeUtils.resolveColor(downloadList, R.attr.primaryAccentColor, R.color.material_blue_500) : ThemeUtils.resolveColor(downloadList, R.attr.primaryControlColor, R.color.material_blue_500_20alpha));
                    BaseListFragment fragmentAt = downloadList.getFragmentAt(position);
                    // A fragment of any other type, including null, leaves the dim as it was.
                    if (fragmentAt instanceof DownloadListFragment) {
                        DownloadListFragment listFragment = (DownloadListFragment) fragmentAt;
                        downloadList.applyDim(listFragment.dimAmount);
                        // Only DownloadListFragment pages receive the position;
                        // DownloadListFragment2 pages only supply their dim value.
                        listFragment.listType = position;
                    } else if (fragmentAt instanceof DownloadListFragment2) {
                        downloadList.applyDim(((DownloadListFragment2) fragmentAt).dimAlpha);
                    }
                    return;
                }
            default:
                {
                    // Only two labels exist here: tabReceived for page 0 and tabUploaded for page 1. Positions above 1 leave both labels in the
                    // control colour.
                    BaseDownloadActivity proxysVpn = (ProxysVpnActivity) activity;
                    ((ProxysVpnBinding) proxysVpn.binding).tabReceived.setTextColor(position == 0 ? ThemeUtils.resolveColor(proxysVpn, R.attr.primaryAccentColor, R.color.material_blue_500) : ThemeUtils.resolveColor(proxysVpn, R.attr.primaryControlColor, R.color.material_blue_500_20alpha));
                    ((ProxysVpnBinding) proxysVpn.binding).tabUploaded.setTextColor(position == 1 ? ThemeUtils.resolveColor(proxysVpn, R.attr.primaryAccentColor, R.color.material_blue_500) : ThemeUtils.resolveColor(proxysVpn, R.attr.primaryControlColor, R.color.material_blue_500_20alpha));
                    return;
                }
        }
    }
}
