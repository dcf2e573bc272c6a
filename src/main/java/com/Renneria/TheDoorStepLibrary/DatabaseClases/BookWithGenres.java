/*
 * A Room relation result that pairs one Books row with its Genres rows. The book's bookID matches
 * BooksGenre junction rows, and their genre values select the Genres rows.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.room.Embedded;
import androidx.room.Junction;
import androidx.room.Relation;

import java.util.List;

/**
 * A book with the genres it is linked to through BooksGenre.
 */
public class BookWithGenres {

    @Embedded
    public Books book;

    @Relation(parentColumn = "bookID", entityColumn = "genre",
            associateBy = @Junction(BooksGenre.class))
    public List<Genres> genre;

    public Books getBook() {
        return book;
    }

    public List<Genres> getGenre() {
        return genre;
    }

    public void setGenre(List<Genres> genre) {
        this.genre = genre;
    }
}
