/*
 * Renders a String array in a spinner, using row_item_spinner for both the closed view and the
 * drop-down rows. A holder caches each row's TextView in the row's tag.
 */
package com.quamerel.pro.appgame.reminderlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

public class RowSpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] items;
    private LayoutInflater inflater;
    /**
     * This field is only relied on within a single bindView call; each row's own holder lives in
     * its view's tag.
     */
    private RowSpinnerHolder holder;

    public RowSpinnerAdapter(Context context, int resource, String[] items) {
        super(context, resource, items);

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    static class RowSpinnerHolder {
        TextView label;
    }

    public View bindView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Inflated with attachToRoot false, because the spinner adds the row itself.
            convertView = inflater.inflate(R.layout.row_item_spinner, parent,false);
            holder = new RowSpinnerHolder();
            holder.label = (TextView) convertView.findViewById(R.id.txt);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the cached TextView instead of calling findViewById again.
            holder = (RowSpinnerHolder) convertView.getTag();
        }
        holder.label.setText(items[position]);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView( position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView( position, convertView, parent);
    }
}
