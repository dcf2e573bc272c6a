/*
 * Junction row for the many-to-many link between books and genres. The composite key on bookID and
 * genre lets a book carry each genre only once.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * Links a book to one of its genres.
 */
@Entity(tableName = "BooksGenre", primaryKeys = {"bookID", "genre"})
public class BooksGenre {

    @NonNull
    public String bookID;
    @NonNull
    public String genre;

    public BooksGenre(@NonNull String bookID, @NonNull String genre) {
        this.bookID = bookID;
        this.genre = genre;
    }
}
