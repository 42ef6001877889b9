/*
 * Shows a mixed list in which ad views and AppInfo entries share one List<Object>. The view type
 * depends only on position. Outside debug mode, every 8th position (0, 8, 16, ...) is an ad row
 * and must hold a NativeExpressAdView, and every other position is an app row that must hold
 * AppInfo. In debug mode, every position is an app row. App rows load their icon with Universal
 * Image Loader and report clicks through OnItemClickListener, passing the card's tag as a string.
 */
package com.quamerel.pro.appgame.reminderlist;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.android.gms.ads.NativeExpressAdView;
import com.quamerel.pro.appgame.MyApplication;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.model.AppInfo;
import com.quamerel.pro.appgame.util.DefaultDisplayListener;

import java.util.List;

public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageCallback;
    private List<Object> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        public void onItemClick(String packageName);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public NativeAdAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;

        this.inflater = LayoutInflater.from(this.context);
        this.imageCallback = new DefaultDisplayListener();
        // Icons are cached in memory and on disk and follow EXIF orientation; a corner radius of 0
        // leaves them square.
        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
    }

    @Override
    public int getItemCount() {
        // Ads and apps are counted together, since both live in items.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With debug mode off, positions 0, 8 and 16 give type 1 and positions 1 to 7 give type 2;
        // the caller has to put ad views at exactly these indexes, or the casts in
        // onBindViewHolder throw.
        if (!MyApplication.debugMode && position % 8 == 0) {
            return 1;
        }
        return 2;
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public CardView cardView;
        public TextView nameView;
        public TextView descriptionView;

        public AppViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.imgAppIcon);
            cardView = (CardView) view.findViewById(R.id.cardView);
            nameView = (TextView)view.findViewById(R.id.txtAppName);
            descriptionView = (TextView)view.findViewById(R.id.txtAppDescription);
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        NativeAdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1: {
                NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;

                // The same ad view object is reused each time its position is bound.
                NativeExpressAdView adView = (NativeExpressAdView) items.get(position);

                ViewGroup adRow = (ViewGroup)adHolder.itemView;
                // Removes whatever the recycled row held before this position's ad is added.
                if (adRow.getChildCount() > 0) adRow.removeAllViews();

                // A View can have only one parent, so the ad is detached from any row that still
                // holds it before it is added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adRow.addView(adView);
            }
            break;
            case 2: {
                AppViewHolder viewHolder = (AppViewHolder) holder;
                AppInfo appInfo = (AppInfo) this.items.get(position);
                // displayImage loads asynchronously, and imageCallback receives the loading
                // events.
                ImageLoader.getInstance().displayImage(appInfo.getImageUrl(), viewHolder.iconView, this.displayOptions, this.imageCallback);
                viewHolder.nameView.setText(appInfo.getName());
                viewHolder.descriptionView.setText(appInfo.getDescription());
                // onClick calls toString on this tag, so it must not be null.
                viewHolder.cardView.setTag(appInfo.getTag());
                viewHolder.cardView.setOnClickListener(this);
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onItemClick(view.getTag().toString());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 2:
                View view = this.inflater.inflate(R.layout.row_item_more_apps_details, parent, false);
                viewHolder = new AppViewHolder(view);
                break;
            // Any type other than 2, which in practice means 1, gets the ad row layout.
            default:
                // inflate Native ad row
                View row = this.inflater.inflate(R.layout.row_item_native_express_ad, parent, false);
                viewHolder = new NativeAdViewHolder(row);
                break;
        }
        return viewHolder;
    }
}
