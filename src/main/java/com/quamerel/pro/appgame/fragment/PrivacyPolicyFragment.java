/*
 * Shows a page in a WebView whose URL comes from PrivacyPolicyLoader. The progress bar is shown
 * before the loader starts, then tracks page starts and finishes through a WebViewClient. With no
 * network, the host activity, cast to ResultCallback, shows a message instead and no loader
 * starts.
 */
package com.quamerel.pro.appgame.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.task.PrivacyPolicyLoader;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ResultCallback;

public class PrivacyPolicyFragment extends Fragment {

    private WebView webView;

    private ProgressBar progressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        webView = (WebView)view.findViewById(R.id.webView);
    }

    /**
     * The client is installed before loadUrl so that the first page's start and finish events
     * reach the progress bar. JavaScript is enabled for the loaded page.
     */
    private void loadPage(String url) {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                ((ResultCallback) getActivity()).onResult(R.string.no_internet);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Loader id 1111 hands its loaded string straight to loadPage as the URL to open.
                getActivity().getSupportLoaderManager().initLoader(1111, null, new LoaderManager.LoaderCallbacks<String>() {
                    @Override
                    public Loader<String> onCreateLoader(int i, Bundle bundle) {
                        return new PrivacyPolicyLoader(getActivity());
                    }

                    @Override
                    public void onLoadFinished(Loader<String> loader, String s) {
                        // Depends on webView and progressBar from onViewCreated, which runs before
                        // onActivityCreated.
                        loadPage(s);
                    }

                    @Override
                    public void onLoaderReset(Loader<String> loader) {

                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("Privacy Policy");
    }
}
