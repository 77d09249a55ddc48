/*
 * Database row type for a recording; LitePalSupport supplies saving and deleting, and the getters
 * and setters are the rest of its API.
 */
package com.vallelia.barrage.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One saved recording: its title, the WAV path, the day it was saved and its length as "mm : ss".
 * The id is set by the database when the row is first saved.
 */
public class AudioBean extends LitePalSupport {
    /**
     * There is no setter here; on a bean that was never saved, the id is 0, the int default.
     */
    private int id;
    private String title;
    private String path;
    private String saveTime;
    /**
     * Kept as display text rather than a number, so ordering by this column compares strings, not
     * durations.
     */
    private String saveAudioLong;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

    public String getSaveAudioLong() {
        return saveAudioLong;
    }

    public void setSaveAudioLong(String saveAudioLong) {
        this.saveAudioLong = saveAudioLong;
    }
}
