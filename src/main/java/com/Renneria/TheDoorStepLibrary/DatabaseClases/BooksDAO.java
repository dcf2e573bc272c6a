package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * The Books table's queries, as BooksDAO_Impl runs them.
 */
public interface BooksDAO {

    // INSERT OR REPLACE INTO Books
    void insertAll(List<Books> book);

    // DELETE From Books
    void deleteAll();

    // Update books set available = ? where bookID = ?
    void updateBookAvailabilities(String bookID, boolean availability);

    // SELECT * FROM Books ORDER By title
    List<Books> getAll();

    // SELECT * FROM books WHERE bookID = ?
    Books getSpecificBookFromID(String bookID);

    // SELECT * FROM Books ORDER BY title, with each book's genres
    List<BookWithGenres> getBookWithGenres();

    List<Books> getSpecificBooks(SupportSQLiteQuery query);

    List<BookWithGenres> getSpecificBooksWithGenres(SupportSQLiteQuery query);
}
