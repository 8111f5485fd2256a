package app.browser.home;

import kotlin.jvm.functions.Function0;

public final class LoadPageAction implements Function0 {
    public final BrowserTabController controller;
    public final long contentLength;
    public final String contentDisposition;
    public final String mimeType;
    public final String url;
    public final String userAgent;

    public LoadPageAction(BrowserTabController browserTabController, String str, String str2, String str3, String str4, long j) {
        this.controller = browserTabController;
        this.url = str;
        this.userAgent = str2;
        this.contentDisposition = str3;
        this.mimeType = str4;
        this.contentLength = j;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BrowserTabController browserTabController = this.controller;
        browserTabController.webView.stopLoading();
        browserTabController.onPageStarted();
        browserTabController.browserActivity.startDownload(this.url, this.userAgent, this.contentDisposition, this.mimeType, this.contentLength);
        return null;
    }
}
