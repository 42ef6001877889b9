/*
 * Shifts reminder times by hours, days, weeks, months or years so that a repeating reminder lands
 * at a time AppUtils.isPastDate does not flag as past. The long-based methods always add the step
 * to a new Calendar built from the given epoch time. The Calendar-based variants change and return
 * the caller's own Calendar, and act only when it is already past. In both, if the result is still
 * past, the date fields are set to today's values while the finer fields are kept, and the step is
 * added once more. subtractTime works on a copy and never checks for the past.
 */
package com.quamerel.pro.appgame.util;

import java.util.Calendar;

public class DateShifter {

    /**
     * Example: datePicked is yesterday 10:30, hours is 2 and now is 15:45. Adding gives yesterday
     * 12:30, which is past. Setting today's date and hour 15 gives today 15:30, still past, so 2
     * more hours give today 17:30.
     */
    public static long addHours (int hours, long datePicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datePicked);

        calendar.add(Calendar.HOUR_OF_DAY, hours);

        if (AppUtils.isPastDate(calendar)) {
            Calendar today = Calendar.getInstance();
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
            calendar.set(Calendar.DATE, today.get(Calendar.DATE));
            // Only the hour comes from now; if the kept minutes are later than the current minute,
            // the time is already ahead and the second add is skipped.
            calendar.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));

            if (AppUtils.isPastDate(calendar)) {
                calendar.add(Calendar.HOUR_OF_DAY, hours);
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * A calendar that is not past is returned untouched; with hours of 0 a past calendar stays
     * past.
     */
    public static Calendar addHoursToCalendar (Calendar calendar, int hours) {
        if (AppUtils.isPastDate(calendar)) {
            calendar.add(Calendar.HOUR_OF_DAY, hours);

            if (AppUtils.isPastDate(calendar)) {
                Calendar today = Calendar.getInstance();
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                calendar.set(Calendar.DATE, today.get(Calendar.DATE));
                calendar.set(Calendar.HOUR_OF_DAY, today.get(Calendar.HOUR_OF_DAY));

                if (AppUtils.isPastDate(calendar)) {
                    calendar.add(Calendar.HOUR_OF_DAY, hours);
                }
            }
        }

        return calendar;
    }

    /**
     * timeUnit 0 means days, 1 hours and 2 minutes, and any other value returns an unchanged copy;
     * for example 10:00 minus 30 with unit 2 gives 9:30.
     */
    public static Calendar subtractTime (Calendar calendar, int time, int timeUnit) {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(calendar.getTimeInMillis());

        switch (timeUnit) {
            case 0: // days
                tempCalendar.add(Calendar.DAY_OF_YEAR, -time);
                break;

            case 1: // hours
                tempCalendar.add(Calendar.HOUR_OF_DAY, -time);
                break;

            case 2: // minutes
                tempCalendar.add(Calendar.MINUTE, -time);
                break;
        }
        return tempCalendar;
    }

    /**
     * The time of day is kept; when the shifted date is past, it moves to today at that time, and
     * one more day is added only if that time today has gone by.
     */
    public static long addDays (int days, long datePicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datePicked);

        calendar.add(Calendar.DATE, days);

        if (AppUtils.isPastDate(calendar)) {
            Calendar today = Calendar.getInstance();
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
            calendar.set(Calendar.DATE, today.get(Calendar.DATE));

            if (AppUtils.isPastDate(calendar)) {
                calendar.add(Calendar.DATE, days);
            }
        }
        return calendar.getTimeInMillis();
    }

    public static Calendar addDaysToCalendar (Calendar calendar, int days) {
        if (AppUtils.isPastDate(calendar)) {
            calendar.add(Calendar.DATE, days);

            if (AppUtils.isPastDate(calendar)) {
                Calendar today = Calendar.getInstance();
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                calendar.set(Calendar.DATE, today.get(Calendar.DATE));

                if (AppUtils.isPastDate(calendar)) {
                    calendar.add(Calendar.DATE, days);
                }
            }
        }

        return calendar;
    }

    /**
     * Moving to today sets WEEK_OF_MONTH rather than the date, so the original weekday is kept
     * within the current month's matching week.
     */
    public static long addWeeks (int weeks, long datePicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datePicked);

        calendar.add(Calendar.WEEK_OF_MONTH, weeks);

        if (AppUtils.isPastDate(calendar)) {
            Calendar today = Calendar.getInstance();
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
            calendar.set(Calendar.WEEK_OF_MONTH, today.get(Calendar.WEEK_OF_MONTH));

            if (AppUtils.isPastDate(calendar)) {
                calendar.add(Calendar.WEEK_OF_MONTH, weeks);
            }
        }
        return calendar.getTimeInMillis();
    }

    public static Calendar addWeeksToCalendar (Calendar calendar, int weeks) {
        if (AppUtils.isPastDate(calendar)) {
            calendar.add(Calendar.WEEK_OF_MONTH, weeks);

            if (AppUtils.isPastDate(calendar)) {
                Calendar today = Calendar.getInstance();
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                calendar.set(Calendar.WEEK_OF_MONTH, today.get(Calendar.WEEK_OF_MONTH));

                if (AppUtils.isPastDate(calendar)) {
                    calendar.add(Calendar.WEEK_OF_MONTH, weeks);
                }
            }
        }

        return calendar;
    }

    /**
     * Moving to today replaces only year and month, so the original day of month and time are
     * kept.
     */
    public static long addMonths (int months, long datePicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datePicked);

        calendar.add(Calendar.MONTH, months);

        if (AppUtils.isPastDate(calendar)) {
            Calendar today = Calendar.getInstance();
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));

            if (AppUtils.isPastDate(calendar)) {
                calendar.add(Calendar.MONTH, months);
            }
        }
        return calendar.getTimeInMillis();
    }

    public static Calendar addMonthsToCalendar (Calendar calendar, int months) {
        if (AppUtils.isPastDate(calendar)) {
            calendar.add(Calendar.MONTH, months);

            if (AppUtils.isPastDate(calendar)) {
                Calendar today = Calendar.getInstance();
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));

                if (AppUtils.isPastDate(calendar)) {
                    calendar.add(Calendar.MONTH, months);
                }
            }
        }

        return calendar;
    }

    /**
     * Only the year is replaced with the current year, keeping month, day and time.
     */
    public static long addYears (int years, long datePicked) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(datePicked);

        calendar.add(Calendar.YEAR, years);

        if (AppUtils.isPastDate(calendar)) {
            Calendar today = Calendar.getInstance();
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));

            if (AppUtils.isPastDate(calendar)) {
                calendar.add(Calendar.YEAR, years);
            }
        }

        return calendar.getTimeInMillis();
    }

    public static Calendar addYearsToCalendar (Calendar calendar, int years) {
        if (AppUtils.isPastDate(calendar)) {
            calendar.add(Calendar.YEAR, years);

            if (AppUtils.isPastDate(calendar)) {
                Calendar today = Calendar.getInstance();
                calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));

                if (AppUtils.isPastDate(calendar)) {
                    calendar.add(Calendar.YEAR, years);
                }
            }
        }

        return calendar;
    }
}
