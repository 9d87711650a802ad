/*
 * Fills the screen with a web view and loads the link of the post stored on AppApplication, so a
 * post must be stored before this screen starts. The plain WebViewClient keeps followed links
 * inside this view instead of handing them to a browser.
 */
package ws.fbpage.skeleton.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ws.fbpage.skeleton.AppApplication;

/** Shows the current post's link in a web view. */
public class LinkActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(((AppApplication) getApplicationContext()).getPost().getLink());
    }
}
