/*
 * Groups four independent strings under ordinal names; each starts as an empty string, and the
 * setters store whatever is passed, including null, so a getter may return null after a set.
 */
package com.quamerel.pro.appgame.model;

public class TextPack {

    private String first = new String();
    private String second = new String();
    private String third = new String();
    private String fourth = new String();

    public String getFirst() {
        return first;
    }

    public void setFirst(String s) {
        this.first = s;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String s) {
        this.second = s;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String s) {
        this.third = s;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String s) {
        this.fourth = s;
    }
}
