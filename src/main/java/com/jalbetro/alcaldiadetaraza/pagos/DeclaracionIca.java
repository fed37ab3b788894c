/*
 * Shows the ICA declaration web form inside a WebView and loads it only when a mobile or Wi-Fi
 * connection is up. A progress bar is hidden one second after a page finishes loading. Files the
 * page offers for download go both to an external viewer and to DownloadManager, and the storage
 * permission requested on create decides the target folder. The back key is ignored, and Volver is
 * the way to MainActivity.
 */
package com.jalbetro.alcaldiadetaraza.pagos;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalbetro.alcaldiadetaraza.MainActivity;
import com.jalbetro.alcaldiadetaraza.R;

public class DeclaracionIca extends AppCompatActivity {

    private ProgressBar progressBar;
    WebView webViewDI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declaracion_ica);


        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // init() must run first, because progressBar stays null until it finds the view.
        init();
        progressBar.setVisibility(View.VISIBLE);
        webViewDI = (WebView) findViewById(R.id.webViewDI);
        webViewDI.setWebViewClient(new WebViewClient(){
            // Returning false keeps every link inside this WebView; the client set when the page
            // loads keeps that default too.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The result is ignored; the download listener checks the permission again when a download
        // starts.
        isStoragePermissionGranted();

        // Each download is opened in an external viewer via ACTION_VIEW and also queued in
        // DownloadManager. It is saved as DeclaracionICA.pdf in the public Downloads folder,
        // whatever name the server gives, when the app may write there (always from Android 10 on;
        // before, only with the storage permission); else DownloadManager keeps it in its own folder.
        webViewDI.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                intentUrl.setData(Uri.parse(url));
                // If no installed app can open the URL, startActivity throws
                // ActivityNotFoundException and the download below is never queued.
                startActivity(intentUrl);
                request.allowScanningByMediaScanner();
                // The notification stays shown while downloading and after the file is complete.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(DeclaracionIca.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "DeclaracionICA.pdf");
                }
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Descargando Archivo", Toast.LENGTH_LONG).show();
            }
        });

        // There are three outcomes: no active network gives the offline toast; an active mobile or
        // Wi-Fi connection loads the page; an active network of any other type loads nothing,
        // shows no toast and leaves the progress bar visible.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Devices without a given radio return null for that network type
            boolean isMobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean isWifiConnected = wifiInfo != null && wifiInfo.isConnected();

            if (isMobileConnected || isWifiConnected) {
                Toast.makeText(this, "Bienvenido a zona de trámites", Toast.LENGTH_LONG).show();
                // With the overview mode and wide viewport set below, a 1 percent initial scale
                // makes the page open fully zoomed out to fit the screen width.
                webViewDI.setInitialScale(1);
                webViewDI.setWebChromeClient(new WebChromeClient());
                webViewDI.getSettings().setAllowFileAccess(true);
                webViewDI.getSettings().setPluginState(WebSettings.PluginState.ON);
                // This second call replaces the first, so the plugin state ends as ON_DEMAND.
                webViewDI.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
                webViewDI.getSettings().setBuiltInZoomControls(true);
                webViewDI.getSettings().setJavaScriptEnabled(true);
                webViewDI.getSettings().setLoadWithOverviewMode(true);
                webViewDI.getSettings().setUseWideViewPort(true);

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);


                // loadUrl only starts an asynchronous load, and its callbacks run later on this
                // same main thread, so the client set next is in place before onPageFinished can
                // fire.
                webViewDI.loadUrl("https://taraza-antioquia.gov.co/Ciudadanos/Autoliquidables/ICA/ICA.aspx");
                webViewDI.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);


                        // Handler() binds to the main looper here, so the bar is hidden on the UI
                        // thread 1000 ms after each finished page; nothing shows it again for
                        // later pages.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            Toast.makeText(this, "No se detecta conexión a internet, presione el botón salir, revise su conexión e intente nuevamente", Toast.LENGTH_LONG).show();
        }
    }
    private void init() {
        progressBar = findViewById(R.id.progressBar);
    }

    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Starts MainActivity without finishing, so this screen stays in the back stack under it.
     */
    public void Volver(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Leaving super uncalled makes the back key do nothing: it neither closes the screen nor goes
     * back in the WebView history.
     */
    @Override
    public void onBackPressed() {

    }
}
