/*
 * Turns a page load that is in progress into a download. invoke stops the tab's WebView and runs
 * the tab's onPageStarted, which hides the progress bar and clears the loading state. It then
 * passes the stored URL, user agent, content disposition, MIME type and content length to the
 * activity's startDownload, and returns null.
 */
package app.browser.home;

import kotlin.jvm.functions.Function0;

public final class LoadPageAction implements Function0 {
    public final BrowserTabController controller;
    public final long contentLength;
    public final String contentDisposition;
    public final String mimeType;
    public final String url;
    public final String userAgent;

    public LoadPageAction(BrowserTabController controller, String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        this.controller = controller;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BrowserTabController browserTabController = this.controller;
        // Loading is stopped first, so the WebView does not keep fetching the response that the
        // download will handle.
        browserTabController.webView.stopLoading();
        browserTabController.onPageStarted();
        browserTabController.browserActivity.startDownload(this.url, this.userAgent, this.contentDisposition, this.mimeType, this.contentLength);
        return null;
    }
}
