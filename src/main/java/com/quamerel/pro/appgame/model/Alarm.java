/*
 * Holds one alarm row as read from alarmtable: its identifiers, type, time and repeat settings.
 * Only aid and time can be read back; the other fields are filled by ReminderDatabase's alarm
 * queries but have no getter.
 */
package com.quamerel.pro.appgame.model;

public class Alarm {

    private int rid = 0, aid = 0, atype = 0;
    private int interval = 0, advanced = 0, unit = 0, month = 0, isprimary = 0;
    /**
     * Copied from the time column with getLong, so it keeps the full long range.
     */
    private long time = 0;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setAtype(int atype) {
        this.atype = atype;
    }

    public void setAdvanced(int advanced) {
        this.advanced = advanced;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setIsprimary(int isprimary) {
        this.isprimary = isprimary;
    }
}
