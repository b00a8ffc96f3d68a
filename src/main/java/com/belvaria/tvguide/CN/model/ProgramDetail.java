package com.belvaria.tvguide.CN.model;

/**
 * The detail of one program, parsed by Gson from getChannel.php with pg.
 */
public class ProgramDetail {
    private String description;
    private String castCrew;

    public String getDescription() {
        return description;
    }

    public String getCastCrew() {
        return castCrew;
    }
}
