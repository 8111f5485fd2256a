/*
 * Gives each home grid position its span size from the type of the adapter item there: type 1
 * takes 1 span, types 2 and 3 take 2, and any other type takes the activity's span count.
 */
package app.browser.home;


import com.telrilix.securebrowser.model.newhome.NewHomeDataBean;

import androidx.recyclerview.widget.GridLayoutManager;

public final class TabSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final AbstractBrowserHome activity;

    public TabSpanSizeLookup(AbstractBrowserHome abstractBrowserHome) {
        super();
        this.activity = abstractBrowserHome;
    }

    @Override // GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int i) {
        AbstractBrowserHome abstractBrowserHome = this.activity;
        HomeAdapter listAdapter = abstractBrowserHome.getListAdapter();
        // A missing adapter or item list gives a null bean, which falls through to the span count;
        // when the list exists, i must be a valid index into it.
        NewHomeDataBean newHomeDataBean = (listAdapter == null || listAdapter.getItems() == null) ? null : (NewHomeDataBean) listAdapter.getItems().get(i);
        if (newHomeDataBean != null && newHomeDataBean.getType() == 1) {
            return 1;
        }
        if (newHomeDataBean != null && newHomeDataBean.getType() == 2) {
            return 2;
        }
        if (newHomeDataBean != null && newHomeDataBean.getType() == 3) {
            return 2;
        }
        int spanCount = abstractBrowserHome.getSpanCount();
        if (newHomeDataBean != null) {
            newHomeDataBean.getType();
        }
        return spanCount;
    }
}
