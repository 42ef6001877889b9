package com.quamerel.pro.appgame.util;

import com.quamerel.pro.appgame.model.CalendarSetting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Reads the date of a contact event, stored with a year (1990-05-12) or without one (--05-12).
 */
public class DateCalculator {

    public List<CalendarSetting> getCalendarSettings() {
        List<CalendarSetting> settings = new ArrayList<>();
        settings.add(new CalendarSetting("--MM-dd", false));
        settings.add(new CalendarSetting("yyyy-MM-dd", true));
        return settings;
    }

    /**
     * The date at midnight in the first form that reads it; a date without a year falls in the
     * current year. Null when no form reads it.
     */
    public Calendar calculateDate(String value, List<CalendarSetting> settings) {
        for (CalendarSetting setting : settings) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat(setting.getPattern(), Locale.ENGLISH).parse(value));
                if (!setting.isWithYear()) {
                    calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                }
                return calendar;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
