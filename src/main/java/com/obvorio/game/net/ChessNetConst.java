/*
 * Builds the game server's endpoint addresses. The host comes from an online parameter, with a
 * built-in fallback. The request path names below are appended to SERVER_URL by the network
 * manager. The share link is resolved on each call and tagged with the publish channel.
 */
package com.obvorio.game.net;

import com.obvorio.frame.Frame;

public class ChessNetConst {
    /**
     * Computed once when the class loads, so a server_base_url online parameter that only arrives
     * later does not change the request address.
     */
    private static final String SERVER_URL = "http://" + getServerBaseUrl() + ":8080/chess/gameRank/";
    private static final String shareLink = "http://" + getServerBaseUrl() + ":8080/chess/index.html";
    public static final String URL_UPLOADGAMERANK = "uploadGameRank";
    public static final String URL_ENTERCHALLENGELEVEL = "enterChallengeLevel";
    public static final String URL_GETCUSTOMLEVELLIST = "getCustomLevelList";
    public static final String URL_GETCUSTOMLEVELDATA = "getCustomLevelData";
    public static final String URL_SUBMITLEVELSCORE = "submitLevelScore";
    public static final String URL_GETCUSTOMLEVELWINRATE="getCustomLevelWinrate";
    public static final String URL_GETCUSTOMUSERLIST="getCustomUserList";
    public static final String URL_UPDATEUSERNAME="updateUserName";
    public static final String URL_GETUPDATEMAPDATA="getUpdateMapData";
    public static final String URL_SUBMITLEVELSYS="submitLevelSys";
    public static final String URL_INIT="init";

    public static String getServerUrl() {
        return SERVER_URL;
    }

    /**
     * Returns the online value when one is set and otherwise falls back to the fixed host.
     */
    public static String getServerBaseUrl() {
        String url = Frame.event.getOnlineParam("server_base_url");
        if (url == null) {
            url = "203.0.113.10";
        }
        return url;
    }

    public static String getShareLink() {
        String link = Frame.event.getOnlineParam("share_link");
        if (link == null) {
            link = shareLink;
        }
        // Appended to whichever link was chosen, online or default, so the result always carries a
        // channel query parameter.
        link += "?channel=" + Frame.getPublishChannel();
        return link;
    }
}
