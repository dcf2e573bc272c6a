/*
 * Mutable holder for one notification's title, type, description, image link, redirect target and
 * time. The date has only a setter, so other code can set it but cannot read it back through this
 * class.
 */
package com.Renneria.TheDoorStepLibrary.Objects;

/**
 * One notification of the user.
 */
public class NotificationObject {

    private String title;
    private String type;
    private String description;
    private String imageLink;
    private String redirect;
    /**
     * Stored as a long rather than text. This class fixes no unit for it.
     */
    private long date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
