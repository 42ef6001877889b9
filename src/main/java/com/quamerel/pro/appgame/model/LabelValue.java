/*
 * Plain holder pairing a display label with a value string and a count; both strings start as
 * empty strings rather than null.
 */
package com.quamerel.pro.appgame.model;

public class LabelValue {

    private String label = new String();
    private String value = new String();
    private int count = 0;

    public String getLabel() {
        return label;
    }

    public void setCount(int x) {
        this.count = x;
    }

    public void setLabel(String s) {
        this.label = s;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String s) {
        this.value = s;
    }

    public int getCount() {
        return count;
    }
}
