package com.quamerel.pro.appgame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamerel.pro.appgame.util.AppUtils;

/**
 * Lists the eleven reminder categories; choosing one opens ReminderAddActivity for that type and
 * hands its result back to the list.
 */
public class ReminderChooseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int ADD_REMINDER_REQUEST_CODE = 1;

    /**
     * Category icon by reminder type, as ReminderListAdapter shows them.
     */
    private static final int[] CATEGORY_ICONS = {R.mipmap.ic_birthday, R.mipmap.ic_anniversary,
            R.mipmap.ic_meetings, R.mipmap.ic_calls, R.mipmap.ic_medicines, R.mipmap.ic_bills,
            R.mipmap.ic_grocery, R.mipmap.ic_tv_show, R.mipmap.ic_exercise, R.mipmap.ic_custom,
            R.mipmap.ic_wake_up};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_choose);
        setTitle(R.string.choose_category);

        LinearLayout categories = (LinearLayout) findViewById(R.id.layCategories);
        for (int type = 0; type < CATEGORY_ICONS.length; type++) {
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.file, categories, false);
            row.setText(AppUtils.getReminderTypeName(type));
            row.setCompoundDrawablesWithIntrinsicBounds(CATEGORY_ICONS[type], 0, 0, 0);
            row.setTag(type);
            row.setOnClickListener(this);
            categories.addView(row);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, ReminderAddActivity.class);
        intent.putExtra("type", (Integer) view.getTag());
        startActivityForResult(intent, ADD_REMINDER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_REMINDER_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
