/*
 * Shows the privacy policy page in a full-screen WebView and keeps a loading dialog over it until
 * the page reports full progress. The shared EUGeneralHelper.is_show_open_ad flag is false while
 * this screen is open and is set back to true when the user leaves with back. Links followed
 * inside the page load in the same WebView.
 */
package com.ixdetix.photocontacts.widgetshortcut.dp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class PrivacyPolicyActivity extends Activity {

    protected WebView privacy_web_view;

    String dialog_message = "Fetching Privacy & Policy";
    private Dialog loading_dialog;
    private TextView loading_dialog_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_privacy_policy);
        // Cleared before loading so the flag stays false for the whole visit; BackScreen restores
        // it.
        EUGeneralHelper.is_show_open_ad = false;
        ShowLoadingDialog(dialog_message);
        privacy_web_view = findViewById(R.id.privacy_web_view);
        // Set before loadUrl so the first page's callbacks already reach MyWebViewClient and can
        // dismiss the dialog.
        privacy_web_view.setWebViewClient(new MyWebViewClient());
        // Clearing with true also removes disk-cached files, so each visit fetches the page again.
        privacy_web_view.clearCache(true);
        // A wide viewport with overview mode first scales the page to the screen width; the zoom
        // settings below let the user enlarge it.
        privacy_web_view.getSettings().setUseWideViewPort(true);
        privacy_web_view.getSettings().setLoadWithOverviewMode(true);
        privacy_web_view.getSettings().setSupportZoom(true);
        privacy_web_view.getSettings().setBuiltInZoomControls(true);
        privacy_web_view.loadUrl("http://policy.example/privacy_policy.html");
    }

    private void ShowLoadingDialog(String message) {
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    /**
     * The guard makes repeated calls harmless, as when onPageFinished has already closed the
     * dialog and onDestroy calls again.
     */
    private void DismissLoadingDialog() {
        if (loading_dialog != null && loading_dialog.isShowing()) {
            loading_dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog up; its window goes with this activity.
        DismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Does not call super; BackScreen restores the open-ad flag and finishes the activity
        // itself.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every followed link inside this
            // WebView instead of passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished can fire more than once, such as during redirects; the dialog closes
            // only once progress reads 100.
            if (privacy_web_view.getProgress() == 100) {
                DismissLoadingDialog();
            }
        }
    }
}
