/*
 * Shows a list of apps returned by AppsLoader and, outside debug mode, mixes Native Express ad
 * views into the same list. onLoadFinished stores the list in adItems, and insertAdPlaceholders
 * inserts hidden ad views at every eighth index. sizeAds waits for the RecyclerView to be laid out
 * before sizing them, and loadAd then loads them one after another. Tapping an app opens its store
 * page with a referrer naming this app. With no network, the host activity, cast to
 * ResultCallback, shows a message and nothing loads.
 */
package com.quamerel.pro.appgame.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.quamerel.pro.appgame.MyApplication;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.reminderlist.NativeAdAdapter;
import com.quamerel.pro.appgame.task.AppsLoader;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.ResultCallback;

import java.util.List;

public class MoreAppsFragment extends Fragment {

    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    /**
     * The adapter and the ad methods index into this same list object, so inserting ads shifts the
     * adapter positions of the apps.
     */
    private List<Object> adItems;

    // puts a hidden ad view before every eighth item
    private void insertAdPlaceholders() {
        // The bound is rechecked after each insert, so the growing list is counted. Example with
        // 10 apps: insert at 0 (size 11), insert at 8 (size 12), then stop at 16. Ads sit at 0 and
        // 8, with seven apps between them.
        for (int i = 0; i <= adItems.size(); i += 8) {
            NativeExpressAdView adView = new NativeExpressAdView(getActivity());
            adView.setVisibility(View.GONE);
            adItems.add(i, adView);
        }
    }

    // loads the ad at the given position, then chains to the next one
    private void loadAd(final int position) {
        // The chain ends when the next step passes the end of the list.
        if (adItems == null || position >= adItems.size()) {
            return;
        }

        Object item = adItems.get(position);
        // Guards the every-eighth layout: a non-ad item at a step index means the list no longer
        // matches the placeholder positions.
        if (!(item instanceof NativeExpressAdView)) {
            throw new ClassCastException("Expected item at index " + position
                    + " to be a Native Express ad.");
        }

        final NativeExpressAdView adView = (NativeExpressAdView) item;

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                // Ads load one at a time. A failure still advances the chain, so one failed ad
                // does not stop the rest, and it stays hidden.
                loadAd(position + 8);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadAd(position + 8);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void sizeAds() {
        // Posted so that the RecyclerView has been measured and getWidth() returns its real width.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final float scale = getResources().getDisplayMetrics().density;


                for (int i = 0; i <= adItems.size(); i += 8) {
                    NativeExpressAdView adView = (NativeExpressAdView) adItems.get(i);
                    // Converts the pixel width to dp and leaves a 15 dp margin. Example: 1080 px
                    // at density 3.0 gives 360 - 15 = 345 dp, so each ad is 345 x 320 dp.
                    int adWidth = (int) (recyclerView.getWidth() / scale) - 15;
                    AdSize adSize = new AdSize(adWidth, 320);
                    adView.setAdSize(adSize);
                    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                }
                // Size and unit id are set on the ads before the first load starts.
                loadAd(0);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvMoreApps);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                ((ResultCallback) getActivity()).onResult(R.string.no_internet);
            } else {
                // Loader id 2222 is destroyed after a successful load, so a later creation of this
                // fragment runs a fresh load instead of reusing the old list.
                getActivity().getSupportLoaderManager().initLoader(2222, null, new LoaderManager.LoaderCallbacks<List<Object>>() {

                    @Override
                    public Loader<List<Object>> onCreateLoader(int i, Bundle bundle) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        return new AppsLoader(getActivity());
                    }

                    @Override
                    public void onLoadFinished(Loader<List<Object>> loader, List<Object> list) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }

                        if (list != null) {
                            adItems = list;
                            // In debug mode no ad views are inserted, so the adapter sees only
                            // apps and loadAd is never called.
                            if (!MyApplication.debugMode) {
                                insertAdPlaceholders();
                                sizeAds();
                            }

                            NativeAdAdapter adapter = new NativeAdAdapter(getActivity(), adItems);

                            adapter.setListener(new NativeAdAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(String packageName) {
                                    String storeUrl = "https://play.google.com/store/apps/details?id=" + packageName +
                                            "&referrer=utm_source%3D" + getResources().getString(R.string.app_name);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                                    startActivity(intent);
                                }
                            });

                            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                            llm.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(llm);
                            recyclerView.setAdapter(adapter);
                            getActivity().getSupportLoaderManager().destroyLoader(2222);
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<List<Object>> loader) {

                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen("More Apps");
    }
}
