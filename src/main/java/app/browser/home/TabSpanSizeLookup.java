package app.browser.home;

import adapter.ListAdapter;

import com.telrilix.securebrowser.model.newhome.NewHomeDataBean;

import compat.VpnController;

public final class TabSpanSizeLookup extends VpnController {
    public final AbstractBrowserHome activity;

    public TabSpanSizeLookup(AbstractBrowserHome abstractBrowserHome) {
        super();
        this.activity = abstractBrowserHome;
    }

    /**
     * Type 1 takes one span and types 2 and 3 take two. Any other type, or a null adapter, list or
     * item, takes the full spanCount. Position i must be a valid index into the adapter list.
     */
    @Override // compat.VpnController
    public final int getSpanSize(int i) {
        AbstractBrowserHome abstractBrowserHome = this.activity;
        ListAdapter listAdapter = abstractBrowserHome.adapter;
        NewHomeDataBean newHomeDataBean = (listAdapter == null || listAdapter.list == null) ? null : (NewHomeDataBean) listAdapter.list.get(i);
        if (newHomeDataBean != null && newHomeDataBean.getType() == 1) {
            return 1;
        }
        if (newHomeDataBean != null && newHomeDataBean.getType() == 2) {
            return 2;
        }
        if (newHomeDataBean != null && newHomeDataBean.getType() == 3) {
            return 2;
        }
        int spanCount = abstractBrowserHome.spanCount;
        if (newHomeDataBean != null) {
            newHomeDataBean.getType();
        }
        return spanCount;
    }
}
