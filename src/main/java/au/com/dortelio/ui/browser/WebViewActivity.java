/*
 * Displays a web page in a WebView from a URL, title and flags passed as intent extras, and sets
 * up the toolbar buttons from those extras and the stored user type. initView reads the extras and
 * decides whether the right-hand toolbar button offers feedback or is hidden. It then starts
 * loading with the loading indicator shown until webViewClient reports the page finished. The back
 * key walks the WebView history before leaving the screen, and the right toolbar button opens
 * feedback for the program id held in customProgram.
 */
package au.com.dortelio.ui.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseActivity;
import au.com.dortelio.ui.feedback.FeedbackActivity;
import au.com.dortelio.ui.view.CustomTextView;

import app.shared.core.ui.browser.WebMenuClickListener;
import au.com.dortelio.util.AppPrefs;

import kotlin.text.StringsKt;

public final class WebViewActivity extends BaseActivity {
    public boolean haveMenu;
    public String customProgram;
    public Context attachedContext;

    /**
     * Page-finish callback that ends the loading indicator initView starts just before loadUrl.
     */
    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(final WebView view, final String url) {
            WebViewActivity.this.hideLoading();
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(final Bundle savedInstanceState) {
        final String uri = this.getIntent().getStringExtra("intent_web_url");
        final String title = this.getIntent().getStringExtra("intent_web_title");
        final boolean showPrint = this.getIntent().getBooleanExtra("intent_web_print", false);
        this.haveMenu = this.getIntent().getBooleanExtra("intent_have_menu", false);
        this.customProgram = this.getIntent().getStringExtra("intent_web_custom_program");
        ((CustomTextView) this.findViewById(R.id.toolbar_txt_title)).setText(title);
        ((ImageButton)this.findViewById(R.id.toolbar_btn_left)).setImageResource(this.haveMenu ? R.drawable.ic_action_menu : R.drawable.ic_action_back);
        // Starts empty, so a missing preferences object and a null stored value both count as an
        // unset user type.
        String userType = "";
        final SharedPreferences preferences = AppPrefs.preferences;
        if (preferences != null) {
            final String storedType = preferences.getString("pref_user_type", "");
            if (storedType != null) {
                userType = storedType;
            }
        }
        final boolean isEmpty = userType.length() == 0;
        boolean emptyProgram = true;
        // The feedback button is offered when the user type is unset or "parent"
        boolean showFeedback = true;
        // The comparison ignores case, so "Parent" and "PARENT" keep the button, while any other
        // non-empty type such as "teacher" hides it.
        if (!isEmpty && !StringsKt.equals(userType, "parent", true)) {
            showFeedback = false;
        }
        // Even for a parent, the feedback icon needs a non-empty customProgram. For example, type
        // "parent" with program "" still ends in GONE.
        if (showFeedback) {
            final CharSequence program = this.customProgram;
            if (program != null) {
                if (program.length() != 0) {
                    emptyProgram = false;
                }
                if (!emptyProgram) {
                    ((ImageButton)this.findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_feedback);
                }
                else {
                    this.findViewById(R.id.toolbar_btn_right).setVisibility(View.GONE);
                }
            }
            else {
                this.findViewById(R.id.toolbar_btn_right).setVisibility(View.GONE);
            }
        }
        else {
            this.findViewById(R.id.toolbar_btn_right).setVisibility(View.GONE);
        }
        // With a null or empty URL nothing loads, the loading indicator is never shown, and the
        // print button keeps its layout state.
        if (uri != null && uri.length() != 0) {
            this.showLoading();
            // Case-sensitive substring test anywhere in the URL, so ".PDF" does not match, while a
            // query value containing ".pdf" does.
            final boolean isPdf = StringsKt.contains(uri, ".pdf", false);
            String url = uri;
            if (isPdf) {
                // PDFs are shown through the Google Docs viewer
                url = String.format("http://docs.google.com/gview?embedded=true&url=%s", uri);
            }
            ((WebView)this.findViewById(R.id.web_view_wv)).getSettings().setDomStorageEnabled(true);
            ((WebView)this.findViewById(R.id.web_view_wv)).getSettings().setJavaScriptEnabled(true);
            ((WebView)this.findViewById(R.id.web_view_wv)).getSettings().setLoadWithOverviewMode(true);
            ((WebView)this.findViewById(R.id.web_view_wv)).getSettings().setUseWideViewPort(true);
            ((WebView)this.findViewById(R.id.web_view_wv)).getSettings().setSupportZoom(true);
            ((WebView)this.findViewById(R.id.web_view_wv)).setWebViewClient(this.webViewClient);
            ((WebView)this.findViewById(R.id.web_view_wv)).setWebChromeClient(new WebChromeClient());
            ((WebView)this.findViewById(R.id.web_view_wv)).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            ((WebView)this.findViewById(R.id.web_view_wv)).loadUrl(url);
            // The print button is only wired up when a page was actually loaded.
            if (showPrint) {
                this.findViewById(R.id.web_btn_print).setVisibility(View.VISIBLE);
                this.findViewById(R.id.web_btn_print).setOnClickListener(new WebMenuClickListener(this, title));
            }
        }
    }


    /**
     * Steps back through the WebView history first. Only when there is no history does the
     * activity's normal back handling run.
     */
    @Override
    public void onBackPressed() {
        if (((WebView)this.findViewById(R.id.web_view_wv)).canGoBack()) {
            ((WebView)this.findViewById(R.id.web_view_wv)).goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onCloseClick() {
        this.finish();
    }

    @Override
    public void onToolbarRightClick() {
        final Intent intent = new Intent(this, FeedbackActivity.class);
        // Passes customProgram, which initView required to be non-empty for this button to be
        // visible.
        intent.putExtra("intent_curriculum_program_id", this.customProgram);
        this.startActivity(intent);
    }

    @Override
    public void attachBaseContext(final Context base) {
        this.attachedContext = base;
        super.attachBaseContext(base);
    }
}
