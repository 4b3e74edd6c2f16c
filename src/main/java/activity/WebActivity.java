package activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The wiki page of the entry given as the extra "ContentValues", titled with its person.
 */
public class WebActivity extends UpActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentValues entry = getIntent().getParcelableExtra("ContentValues");
        setContentView(R.layout.activity_web, entry.getAsString("name"));
        WebView webView = findViewById(R.id.web_view);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(entry.getAsString("wiki"));
    }
}
