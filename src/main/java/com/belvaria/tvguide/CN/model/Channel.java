package com.belvaria.tvguide.CN.model;

import java.io.Serializable;

/**
 * A TV channel, parsed by Gson from getLists.php.
 */
public class Channel implements Serializable {
    private String channelId;
    private String name;

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }
}
