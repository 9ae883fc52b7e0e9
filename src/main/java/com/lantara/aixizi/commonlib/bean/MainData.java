/*
 * Top-level holder that pairs a MainDataRecent section with a MainDataTotal section. Either
 * section may be null, and toString prints each nested object's own toString output, or null, in
 * its place.
 */
package com.lantara.aixizi.commonlib.bean;

public class MainData {
    private MainDataRecent recent;
    private MainDataTotal total;

    public MainData() {
    }

    public MainData(MainDataRecent recent, MainDataTotal total) {
        this.recent = recent;
        this.total = total;
    }

    public MainDataRecent getRecent() {
        return recent;
    }

    public void setRecent(MainDataRecent recent) {
        this.recent = recent;
    }

    public MainDataTotal getTotal() {
        return total;
    }

    public void setTotal(MainDataTotal total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "MainData{" +
                "recent=" + recent +
                ", total=" + total +
                '}';
    }
}
