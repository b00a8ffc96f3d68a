package com.belvaria.tvguide.CN.model;

import java.io.Serializable;

/**
 * A program in a list, parsed by Gson from getChannel.php, nowOnTV.php and search.php. kind is
 * one of Constants.PGM_KIND_MOVIE, PGM_KIND_TVSHOW and PGM_KIND_NORMAL.
 */
public class ProgramTV implements Serializable {
    private String programId;
    private String channelName;
    private String title;
    private String kind;
    private String startHour;
    private String cover;

    public String getProgramId() {
        return programId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTitle() {
        return title;
    }

    public String getKind() {
        return kind;
    }

    public String getStartHour() {
        return startHour;
    }

    public String getCover() {
        return cover;
    }

    public boolean hasCover() {
        return cover != null && !cover.isEmpty();
    }
}
