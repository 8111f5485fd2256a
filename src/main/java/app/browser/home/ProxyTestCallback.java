/*
 * Reacts to a proxy test result passed in as a PortBean and a Boolean, updating the dialog item's
 * ripple, status text and circular progress. When a port is present and the flag is false, it
 * refreshes the home data, starts the ripple, resets progress to 0, cancels any running progress
 * animator and emits a "proxy_item" event. Every other combination stops the ripple.
 */
package app.browser.home;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import app.misc.EventBus;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.telrilix.securebrowser.model.PortBean;
import com.telrilix.securebrowser.widget.RippleBackground;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProxyTestCallback implements Function2 {
    public final AreaDialogItem item;
    public final CircleProgressBar progressBar;
    public final RippleBackground rippleBackground;
    public final AbstractBrowserHome home;
    public final TextView statusText;
    public final View view;

    public ProxyTestCallback(View view, TextView textView, CircleProgressBar circleProgressBar, RippleBackground rippleBackground, AreaDialogItem areaDialogItem, AbstractBrowserHome abstractBrowserHome) {
        this.item = areaDialogItem;
        this.statusText = textView;
        this.view = view;
        this.rippleBackground = rippleBackground;
        this.progressBar = circleProgressBar;
        this.home = abstractBrowserHome;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        PortBean portBean = (PortBean) obj;
        // The second argument must be a non-null Boolean; null would throw NullPointerException on
        // unboxing.
        boolean booleanValue = ((Boolean) obj2).booleanValue();
        AreaDialogItem areaDialogItem = this.item;
        TextView textView = this.statusText;
        View view = this.view;
        RippleBackground rippleBackground = this.rippleBackground;
        CircleProgressBar circleProgressBar = this.progressBar;
        // For example, (port, false) takes the start branch, while (null, false), (port, true) and
        // (null, true) all take the stop branch.
        if (!booleanValue && portBean != null) {
            this.home.refreshData();
            areaDialogItem.startRipple(view, textView, circleProgressBar, rippleBackground);
            circleProgressBar.setProgress(0);
            // The home may have no animator yet, so null means there is nothing to cancel.
            ValueAnimator valueAnimator = this.home.getProgressAnimator();
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            EventBus.events.tryEmit("proxy_item");
        } else {
            areaDialogItem.stopRipple(view, textView, circleProgressBar, rippleBackground);
        }
        return Unit.INSTANCE;
    }
}
