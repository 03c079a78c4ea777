package com.midevex.multicam;

/** One promoted app from the catalog feeds: its name, its store URL and its icon's URL. */
public class AppInfo {
    /**
     * Plain fields, set one by one from a feed entry; each stays null until its setter runs.
     */
    String appName;
    String appUrl;
    String imgUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
