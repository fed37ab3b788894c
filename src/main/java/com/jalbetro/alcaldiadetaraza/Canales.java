/*
 * Shows a web page inside the app. onCreate reads the "urlCanal" extra and passes it to cargar.
 * cargar sets up the WebView and shows a progress bar until the page finishes loading. Subclasses
 * such as Pqrd override cargar to choose the address themselves, so onCreate must keep sending the
 * load through cargar.
 */
package com.jalbetro.alcaldiadetaraza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Muestra dentro de la app el canal web que llega en el extra "urlCanal" (portal, Instagram).
 */
public class Canales extends AppCompatActivity {

    private ProgressBar progressBarCanales;
    WebView webViewCanales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canales);

        progressBarCanales = findViewById(R.id.progressBarCanales);
        webViewCanales = findViewById(R.id.webViewCanales);

        cargar(getIntent().getStringExtra("urlCanal"));
    }

    // El indicador se oculta cuando la pagina termina de cargar
    protected void cargar(String url) {
        progressBarCanales.setVisibility(View.VISIBLE);
        webViewCanales.setWebChromeClient(new WebChromeClient());
        // JavaScript, overview mode and a wide viewport let channel pages run their scripts and
        // scale their full width to fit the screen.
        webViewCanales.getSettings().setJavaScriptEnabled(true);
        webViewCanales.getSettings().setLoadWithOverviewMode(true);
        webViewCanales.getSettings().setUseWideViewPort(true);
        // The client is set before loadUrl so that onPageFinished hides the progress bar for this
        // load; nothing else in this class hides it.
        webViewCanales.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBarCanales.setVisibility(View.GONE);
            }
        });
        webViewCanales.loadUrl(url);
    }

    /**
     * Starts a new MainActivity without finishing this screen, so this screen stays on the back
     * stack.
     */
    public void Volver(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
