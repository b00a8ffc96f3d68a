package com.belvaria.tvguide.CN.model;

/**
 * A TV channel, parsed by Gson from getLists.php.
 */
public class Channel {
    private String channelId;
    private String name;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
