/*
 * Plain value object, with no JSON mapping, carrying a URL and title plus an optional image,
 * artist, duration and api string. Each of the four constructors fills a different subset of
 * these. Fields a constructor does not take stay null, or 0 for the duration, until a setter
 * assigns them.
 */
package ru.syvitro.online.model;

public class UrlLiricSound {
    private String url;
    private String title;
    private String artist;
    private String urlImage;
    private long duartion;
    private String api;

    /**
     * Sets api but leaves artist null and duartion 0.
     */
    public UrlLiricSound(String url, String title, String urlImage, String api) {
        this.url = url;
        this.title = title;
        this.urlImage = urlImage;
        this.api = api;
    }

    /**
     * The only constructor that sets duartion. Note the argument order: urlImage, then duration,
     * then artist, with api left null.
     */
    public UrlLiricSound(String url, String title, String urlImage, long duartion, String artist) {
        this.url = url;
        this.title = title;
        this.urlImage = urlImage;
        this.duartion = duartion;
        this.artist = artist;
    }

    public UrlLiricSound(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Here the third string is the artist, while in the four-argument form the third string is
     * urlImage.
     */
    public UrlLiricSound(String url, String title, String artist) {
        this.url = url;
        this.title = title;
        this.artist = artist;
    }

    public String getApi() {
        return api;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuartion() {
        return duartion;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuartion(long duartion) {
        this.duartion = duartion;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
}
