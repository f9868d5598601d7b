/*
 * Holds the texts, link and int icon of one ad entry, with plain getters and setters.
 */
package ru.syvitro.online.model;

public class AdMy {
    public String header;
    public String text;
    public String url;
    public String button;
    public int icon;

    /**
     * Arguments come in the order url, text, header, icon, button, which differs from the field
     * order, so callers must match it by position.
     */
    public AdMy(String url, String text, String header,  int icon, String button) {
        this.url = url;
        this.text = text;
        this.header= header;
        this.icon=icon;
        this.button=button;
    }

    public String getButton() {
        return button;
    }

    public String getHeader() {
        return header;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
