package com.peltario.epubreader.model;

public class TocEntry {

    private String title;
    private String href;

    public TocEntry(String title, String href) {
        this.title = title;
        this.href = href;
    }

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }
}
