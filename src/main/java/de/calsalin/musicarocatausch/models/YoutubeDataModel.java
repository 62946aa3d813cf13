/*
 * Mutable record of one list row, filled from JSON by the list screens and read by the adapters
 * and intent builders. Every field starts initialized, so a getter returns null only if a setter
 * was given null.
 */
package de.calsalin.musicarocatausch.models;

public class YoutubeDataModel {

    /**
     * Fields act as generic slots: the admin screens store the display name in publishedAt, the
     * visit count in title and the link in channelID, as the tests' extras confirm.
     */
    private String title = "";
    private String description = "";
    private String publishedAt = "";
    private String thumbnail = "";
    private String video_id = "";
    private String channelID = "";
    /**
     * Shown only by VideoPostUserAdapter's fourth text view.
     */
    private String response = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
