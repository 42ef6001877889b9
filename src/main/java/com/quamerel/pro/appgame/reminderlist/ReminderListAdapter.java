/*
 * Shows a list of Reminder objects as cards in a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates a row layout and caches its child views in a ReminderViewHolder, and
 * onBindViewHolder fills them from the reminder at that position. Binding picks a category icon by
 * type and shows a month separator only where the month changes. Each card carries its position as
 * a tag, so one shared click listener can find the reminder and open ReminderAddActivity to edit
 * it. updateItems keeps the caller's list while setItems copies it; both redraw every row.
 */
package com.quamerel.pro.appgame.reminderlist;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.ReminderAddActivity;
import com.quamerel.pro.appgame.model.Reminder;
import com.quamerel.pro.appgame.util.AppUtils;
import com.quamerel.pro.appgame.util.DefaultDisplayListener;

import java.util.ArrayList;
import java.util.List;

public class ReminderListAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List<Reminder> items;
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener imageListener;
    private LayoutInflater inflater;
    /**
     * One listener instance serves every card. It reads the position from the tag that
     * bindReminderViewHolder puts on the card, and that position indexes whichever items list is
     * current when the click happens.
     */
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds a boxed Integer, so toString gives its decimal form: position 5 is
            // stored as 5, becomes "5" and parses back to 5.
            int pos = Integer.parseInt(v.getTag().toString());
            Intent editIntent = new Intent(activity, ReminderAddActivity.class);
            editIntent.putExtra("type", items.get(pos).getRtype());
            editIntent.putExtra("id", items.get(pos).getRid());
            // Passing the type and id lets ReminderAddActivity open that reminder for editing. Its
            // result comes back to the hosting activity's onActivityResult with request code 2.
            activity.startActivityForResult(editIntent, 2);
        }
    };

    public ReminderListAdapter(AppCompatActivity activity, List<Reminder> items) {
        this.activity = activity;
        this.items = items;

        this.inflater = LayoutInflater.from(activity);
        imageListener = new DefaultDisplayListener();
        // Icons are cached in memory and on disk, so binding a recycled row again does not decode
        // the same drawable again.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0)).build();
    }

    /**
     * Inflating with attachToRoot false lets RecyclerView attach the row itself. The parent is
     * passed only so the layout's parameters are resolved against it.
     */
    public ReminderViewHolder createReminderViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.row_item_reminder, parent, false);
        return new ReminderViewHolder(itemView);

    }

    public Reminder getItem(int position) {
        return items.get(position);
    }

    public void bindReminderViewHolder(final ReminderViewHolder holder, final int position) {

        Reminder reminder = items.get(position);
        holder.titleText.setTag(position);

        // advanceText appears only when isprimary is 0 and is hidden for any other value. Both
        // branches set visibility because holders are recycled and would otherwise keep the
        // previous row's state.
        if (reminder.getIsprimary() == 0) {
            holder.advanceText.setVisibility(View.VISIBLE);
        } else {
            holder.advanceText.setVisibility(View.GONE);
        }

        holder.titleText.setText(reminder.getName());
        // The alarm time, read as milliseconds since the epoch, is shown relative to the current
        // time rather than as a fixed date.
        holder.alarmTimeText.setText(DateUtils.getRelativeTimeSpanString(reminder.getTime(), System.currentTimeMillis(), 16L));

        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(onItemClickListener);

        // Category icon by reminder type
        int rtype = reminder.getRtype();
        switch (rtype) {
            case 0:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_birthday, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 1:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_anniversary, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 2:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_meetings, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 3:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_calls, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 4:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_medicines, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 5:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_bills, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 6:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_grocery, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 7:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_tv_show, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 8:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_exercise, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 9:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_custom, holder.categoryIcon, displayOptions, imageListener);
                break;
            case 10:
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_wake_up, holder.categoryIcon, displayOptions, imageListener);
                break;
            default:
                break;
        }

        // The month text is set on every row; the block below decides only whether it is visible.
        String dateText = AppUtils.formatMonthYear(reminder.getTime());

        holder.dateSeparatorText.setText(dateText);

        // The separator shows on row 0 and wherever this reminder's month differs, ignoring case,
        // from the previous row's. For example, months "Jan", "Jan", "Feb" show it on rows 0 and 2
        // only. Reminders of one month form a single group only if they sit next to each other in
        // items.
        try {
            if (position == 0) {
                holder.dateSeparatorText.setVisibility(View.VISIBLE);
            }
            else if (reminder.getMonth().equalsIgnoreCase(getItem(position - 1).getMonth())) {
                holder.dateSeparatorText.setVisibility(View.GONE);
            }
            else {
                holder.dateSeparatorText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * to it are read by the adapter.
     */
    public void updateItems(List<Reminder> items) {
        try {
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Copies the entries into a new ArrayList, so later changes to the caller's list do not reach
     * the adapter. A null argument throws from addAll.
     */
    public void setItems(List<Reminder> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only ReminderViewHolder instances, which is why this cast
        // holds for every row.
        bindReminderViewHolder((ReminderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createReminderViewHolder(parent, viewType);
    }

    /**
     * Looks up each child view once, when the row is inflated, so that binding does not repeat the
     * findViewById calls.
     */
    public static class ReminderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText, alarmTimeText, dateSeparatorText, advanceText;
        public ImageView categoryIcon;
        public CardView cardView;

        public ReminderViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.txtReminder);
            alarmTimeText = (TextView) view.findViewById(R.id.txtAlarmTime);
            dateSeparatorText = (TextView) view.findViewById(R.id.txtDateSeperator);
            advanceText = (TextView) view.findViewById(R.id.txtReminderAdvance);
            categoryIcon = (ImageView) view.findViewById(R.id.imgCategory);
            cardView = (CardView) view.findViewById(R.id.cardReminderItem);
        }
    }
}
