/*
 * Database row type for one history entry, which RemoveHistoryDialog clears in bulk; only the text
 * can be set, and the id stays 0 until the row is saved.
 */
package com.vallelia.barrage.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One stored history text. The id is set by the database when the row is first saved.
 */
public class BarragePal extends LitePalSupport {
    private int id;
    private String txt;

    public int getId() {
        return id;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
