/*
 * Carries one reminder joined with a single alarm row, as built by ReminderDatabase's getReminder
 * and its pending and completed queries. It is Serializable, and every field has an empty-string
 * or numeric default, so an instance that was never filled still returns usable values.
 */
package com.quamerel.pro.appgame.model;

import java.io.Serializable;

public class Reminder implements Serializable {

    /**
     * month is a String here, matching the TEXT month column, while Alarm keeps it as an int.
     */
    private String name = "", phone = "", email = "", message = "", month = "";
    private int rid = 0, rtype = 0, complete = 0, aid = 0, atype = 0;
    /**
     * interval starts at 1 and advanced at -1, unlike the other zero defaults; a Reminder not
     * loaded from the database keeps these.
     */
    private int interval = 1, advanced = -1, unit = 0, isprimary = 0;
    private long time = 0;

    public String getName() {
        return name;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getRid() {
        return rid;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAid() {
        return aid;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getAtype() {
        return atype;
    }

    /**
     * The argument is stored in advanced whatever the parameter is called; setUnit and setInterval
     * likewise write the field their own method name gives.
     */
    public void setAdvanced(int unit) {
        this.advanced = unit;
    }

    public int getRtype() {
        return rtype;
    }

    public void setUnit(int interval) {
        this.unit = interval;
    }

    public int getComplete() {
        return complete;
    }

    public void setIsprimary(int isprimary) {
        this.isprimary = isprimary;
    }

    public long getTime() {
        return time;
    }

    public void setInterval(int advanced) {
        this.interval = advanced;
    }

    public String getMessage() {
        return message;
    }

    public int getAdvanced() {
        return advanced;
    }

    public int getUnit() {
        return unit;
    }

    public int getIsprimary() {
        return isprimary;
    }

    public int getInterval() {
        return interval;
    }

    public String getMonth() {
        return month;
    }
}
