package com.Renneria.TheDoorStepLibrary.Objects;

import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import java.util.List;

/**
 * One row of the home screen: a genre, its photo and its books.
 */
public class GenreToBooksObject {

    private String genre;
    private String photoURL;
    private List<Books> books;

    public GenreToBooksObject(String genre, String photoURL, List<Books> books) {
        this.genre = genre;
        this.photoURL = photoURL;
        this.books = books;
    }

    public String getGenre() {
        return genre;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public List<Books> getBooks() {
        return books;
    }
}
