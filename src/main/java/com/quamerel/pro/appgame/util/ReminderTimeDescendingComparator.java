package com.quamerel.pro.appgame.util;

import com.quamerel.pro.appgame.model.Reminder;

import java.util.Comparator;

/**
 * Class provides a comparator to sort the list of Reminders by the time in descending order.
 */
public class ReminderTimeDescendingComparator implements Comparator {

    /**
     * Method compares two reminders by trigger time and sorts them in descending order
     *
     * @param first  bean for first reminder
     * @param second bean for second reminder
     * @return comparison value
     */
    public int compareDescending(Reminder first, Reminder second) {
        // Larger trigger times sort first, so the latest reminder comes at the top of the list.
        if (first.getTime() > second.getTime()) {
            return -1;
        } else if (first.getTime() < second.getTime()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments must be Reminder instances, or the cast throws ClassCastException.
        return compareDescending((Reminder) o1, (Reminder) o2);
    }


}
