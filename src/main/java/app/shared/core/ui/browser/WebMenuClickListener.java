/*
 * Click handler that prints the WebView shown on the web page screen through the system print
 * service. The title given when it was built serves as both the job name and the document name.
 */
package app.shared.core.ui.browser;

import android.content.Context;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.ui.browser.WebViewActivity;

/** The print button of the web page screen: prints the page shown, under the screen's title. */
public final class WebMenuClickListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final String title;

    public WebMenuClickListener(WebViewActivity activity, String title) {
        this.activity = activity;
        // A null title becomes empty, so both print calls get a non-null name.
        this.title = title == null ? "" : title;
    }

    @Override
    public void onClick(View view) {
        WebView webView = activity.findViewById(R.id.web_view_wv);
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, webView.createPrintDocumentAdapter(title), null);
    }
}
