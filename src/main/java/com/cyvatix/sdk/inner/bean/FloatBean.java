/*
 * Holds two shared strings, point and xp_game_num, in one eagerly created instance that
 * getInstance always returns. Every caller therefore reads and writes the same state. Because the
 * implicit public constructor remains, separate instances can still be created with new.
 */
package com.cyvatix.sdk.inner.bean;

public class FloatBean {

    private static final FloatBean INSTANCE = new FloatBean();

    private String point;
    private String xp_game_num;

    public static FloatBean getInstance() {
        return INSTANCE;
    }

    public String getPoint() {
        return point;
    }

    public String getXp_game_num() {
        return xp_game_num;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setXp_game_num(String xp_game_num) {
        this.xp_game_num = xp_game_num;
    }
}
