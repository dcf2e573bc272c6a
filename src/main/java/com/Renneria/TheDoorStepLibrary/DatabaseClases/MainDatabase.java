package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The local catalogue. Room generates the genre DAOs; the books DAO is the project's own
 * BooksDAO_Impl.
 */
@Database(entities = {Books.class, Genres.class, BooksGenre.class}, version = 1, exportSchema = false)
public abstract class MainDatabase extends RoomDatabase {

    private BooksDAO booksDAO;

    public synchronized BooksDAO booksDAO() {
        if (booksDAO == null) {
            booksDAO = new BooksDAO_Impl(this);
        }
        return booksDAO;
    }

    public abstract GenresDAO genresDAO();

    public abstract BooksGenreDAO booksGenreDAO();
}
