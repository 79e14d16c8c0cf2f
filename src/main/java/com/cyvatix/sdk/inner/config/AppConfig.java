/*
 * Mutable configuration kept in public fields: app identity, game credentials, URLs, display
 * settings and login state. The game, URL and display strings start empty and autoLogin starts
 * true. The constructor leaves session null, sets accessToken and userId to empty strings, and
 * sets ready to false. appName, appKey, channelId and callback stay null until assigned.
 */
package com.cyvatix.sdk.inner.config;

public class AppConfig {
    public String appName;
    public String appKey;
    public String channelId;
    public String gameId= "";
    public String gameSecret= "";
    public String sdkVersion= "";
    public String loginUrl= "";
    public String payUrl= "";
    public String orientation= "";
    public String platform= "";
    public String language= "";
    public boolean autoLogin= true;
    public String accessToken;
    public String userId;
    public SessionState session;
    public boolean ready;
    public AppCallback callback;
    public AppConfig(){
        session = null;
        accessToken = "";
        userId = "";
        ready = false;
    }
}
