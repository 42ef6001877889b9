/*
 * Sorts reminders by ascending time, earliest first; explicit comparisons avoid the overflow that
 * subtracting two long times and casting to int could cause.
 */
package com.quamerel.pro.appgame.util;

import com.quamerel.pro.appgame.model.Reminder;

import java.util.Comparator;

public class ReminderTimeComparator implements Comparator<Reminder> {

    @Override
    public int compare(Reminder left, Reminder right) {
        return compareTime(left, right);
    }

    public int compareTime(Reminder left, Reminder right) {
        return left.getTime() < right.getTime() ? -1 : left.getTime() > right.getTime()
                ? 1 : 0;
    }
}
