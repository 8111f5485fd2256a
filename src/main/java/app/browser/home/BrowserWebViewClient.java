/*
 * Customizes WebView callbacks in one of two ways, chosen by kind, and the owner's type depends on
 * that kind. Kind 0 is owned by a BrowserTabController. It handles the throwaway WebView made in
 * initView: on its first navigation it destroys that view, hands the URL to the owner tab's
 * loadUrl and returns true, so the throwaway view never loads the page itself. Kind 1 is owned by
 * a BrowserChromeClient. It hides the progress bar in that client's popup dialog once the page
 * becomes visible, and on finish sizes the dialog window to full width and content height (-1 and
 * -2). Every other kind keeps the default behavior.
 */
package app.browser.home;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class BrowserWebViewClient extends WebViewClient {
    public final int kind;
    public final Object owner;

    public BrowserWebViewClient(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.webkit.WebViewClient
    public void onPageCommitVisible(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                super.onPageCommitVisible(webView, str);
                ((ProgressBar) ((BrowserChromeClient) this.owner).popupDialog.findViewById(2131362433)).setVisibility(8);
                return;
            default:
                super.onPageCommitVisible(webView, str);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                ((BrowserChromeClient) this.owner).popupDialog.getWindow().setLayout(-1, -2);
                super.onPageFinished(webView, str);
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            case 0:
                String uri = webResourceRequest.getUrl().toString();
                webView.destroy();
                ((BrowserTabController) this.owner).loadUrl(uri);
                return true;
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }
}
