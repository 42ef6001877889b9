package com.quamerel.pro.appgame.model;

/**
 * One form a contact event date can be stored in: a SimpleDateFormat pattern, and whether it
 * holds the year.
 */
public class CalendarSetting {

    private String pattern;
    private boolean withYear;

    public CalendarSetting(String pattern, boolean withYear) {
        this.pattern = pattern;
        this.withYear = withYear;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isWithYear() {
        return withYear;
    }
}
