package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.room.Embedded;
import androidx.room.Junction;
import androidx.room.Relation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A genre with the books linked to it through BooksGenre.
 */
public class GenreWithBooks {

    @Embedded
    public Genres genre;

    @Relation(parentColumn = "genre", entityColumn = "bookID",
            associateBy = @Junction(BooksGenre.class))
    public List<Books> books;

    public Genres getGenre() {
        return genre;
    }

    /**
     * The genre's books in title order, as the home rows show them.
     */
    public List<Books> getSortedBooks() {
        List<Books> sorted = new ArrayList<>(books);
        Collections.sort(sorted, (a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()));
        return sorted;
    }
}
