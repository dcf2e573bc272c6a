/*
 * Mutable holder for one past subscription: its name, its date and two status strings, each read
 * and written through a plain getter and setter.
 */
package com.Renneria.TheDoorStepLibrary.Objects;

/**
 * One past subscription of the user.
 */
public class PreviousSubscriptionsObject {

    private String name;
    private String date;
    /**
     * Stores whether the subscription was cancelled or expired as text, with no check on its
     * values.
     */
    private String cancelledOrExpiredStatus;
    private String paidStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCancelledOrExpiredStatus() {
        return cancelledOrExpiredStatus;
    }

    public void setCancelledOrExpiredStatus(String cancelledOrExpiredStatus) {
        this.cancelledOrExpiredStatus = cancelledOrExpiredStatus;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public void setPaidStatus(String paidStatus) {
        this.paidStatus = paidStatus;
    }
}
