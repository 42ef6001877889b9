/*
 * Lists contact events as selectable cards and tracks which positions are checked in a
 * SparseBooleanArray keyed by position. The caller's click listener receives each card with its
 * position as the tag, so it can pass that position to toggleSelection. selectAll and
 * clearSelection change every row at once, and getSelectedContacts maps the checked positions back
 * to entries. Because selection is keyed by position, it has to be cleared if the list is
 * reordered or shrinks.
 */
package com.quamerel.pro.appgame.reminderlist;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;
import com.quamerel.pro.appgame.model.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List<LabelValue> contacts;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;

    private SparseBooleanArray selectedItems;

    public ContactListAdapter(AppCompatActivity activity, List<LabelValue> contacts, View.OnClickListener clickListener) {
        this.activity = activity;
        this.contacts = contacts;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(activity);

        // Only selected positions are stored, with the value true; unselected ones are absent
        // rather than false.
        this.selectedItems = new SparseBooleanArray();
    }

    public ContactViewHolder inflateRow(ViewGroup parent, int type) {
        View row = this.inflater.inflate(R.layout.row_item_contact_list, parent, false);
        return new ContactViewHolder(row);
    }

    public void selectAll() {
        for (int i = 0; i < contacts.size(); i++) {
            // Positions that are already selected are left as they are; one notifyDataSetChanged
            // then redraws every row.
            if (!selectedItems.get(i, false)) {
                selectedItems.put(i, true);
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            // Deleting rather than storing false keeps size() equal to the number of selected
            // entries.
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public void bindRow(ContactViewHolder holder, int position) {
        LabelValue contact = this.contacts.get(position);
        String type = "";
        // A count of 3 labels the event as a birthday; every other count, including 0, labels it
        // as an anniversary.
        if (contact.getCount() == 3) {
            type = activity.getResources().getString(R.string.birthday);
        } else {
            type = activity.getResources().getString(R.string.anniversary);
        }
        StringBuffer nameBuff = new StringBuffer()
                .append(contact.getLabel())
                .append(" (")
                .append(type)
                .append(")");
        holder.titleView.setText(nameBuff.toString());
        holder.subtitleView.setText(contact.getValue());
        // The checkbox is set from selectedItems on every bind, so a recycled row never keeps
        // another row's check.
        holder.checkBox.setChecked(selectedItems.get(position, false));

        // The tag is the adapter position at bind time, which is the value toggleSelection takes.
        holder.cardView.setTag(position);
        holder.cardView.setOnClickListener(this.clickListener);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public List<LabelValue> getSelectedContacts() {
        List<LabelValue> values = new ArrayList<LabelValue>(selectedItems.size());
        // keyAt walks the keys in ascending order, so the result follows list order; selections
        // made at 4 and then 1 return entries 1 and 4.
        for (int i = 0; i < selectedItems.size(); i++) {
            values.add(contacts.get(selectedItems.keyAt(i)));
        }
        return values;
    }

    @Override
    public int getItemCount() {
        return this.contacts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        bindRow(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateRow(parent, type);
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView titleView;
        public TextView subtitleView;
        public CheckBox checkBox;

        public ContactViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(android.R.id.text1);
            subtitleView = (TextView) view.findViewById(android.R.id.text2);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            cardView = (CardView) view.findViewById(R.id.cardContactEvent);
        }
    }
}
