package com.Renneria.TheDoorStepLibrary.Objects;

/**
 * One page of the lend-a-book intro: an image resource and its description.
 */
public class OnBoardingObject {

    private int image;
    private String description;

    public OnBoardingObject(int image, String description) {
        this.image = image;
        this.description = description;
    }

    public int getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
