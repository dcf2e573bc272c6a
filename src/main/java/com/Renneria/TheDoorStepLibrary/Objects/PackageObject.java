/*
 * Mutable holder for one subscription package. Each value, the price and validity included, is a
 * string, so nothing here does arithmetic on them or formats them.
 */
package com.Renneria.TheDoorStepLibrary.Objects;

/**
 * One subscription package as the packages list shows it.
 */
public class PackageObject {

    private String ID;
    private String name;
    private String validity;
    private String borrowInfo;
    /**
     * Kept as display text; nothing in this class parses it as a number.
     */
    private String price;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getBorrowInfo() {
        return borrowInfo;
    }

    public void setBorrowInfo(String borrowInfo) {
        this.borrowInfo = borrowInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
