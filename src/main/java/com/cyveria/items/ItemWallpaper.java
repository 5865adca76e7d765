/*
 * Holds one wallpaper record as received from the server, every value kept as text. SplashActivity
 * builds these from the list JSON and DBHelper copies one into a favourite row. Only the views,
 * downloads and rating have setters, so the counts can change after construction while the rest
 * stays fixed.
 */
package com.cyveria.items;

public class ItemWallpaper {

    /**
     * Counts are strings too, so a value such as "11" is shown and compared as text and is never
     * parsed here.
     */
    private String id, cName, userName, tags, imageBig, totalViews, totalDownloads, rateAvg;

    public ItemWallpaper(String id, String cName, String userName, String tags, String imageBig,
                         String totalViews, String totalDownloads, String rateAvg) {
        this.id = id;
        this.cName = cName;
        this.userName = userName;
        this.tags = tags;
        this.imageBig = imageBig;
        this.totalViews = totalViews;
        this.totalDownloads = totalDownloads;
        this.rateAvg = rateAvg;
    }

    public String getId() {
        return id;
    }

    public String getCName() {
        return cName;
    }

    public String getUserName() {
        return userName;
    }

    public String getTags() {
        return tags;
    }

    public String getImageBig() {
        return imageBig;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalDownload() {
        return totalDownloads;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }
}
