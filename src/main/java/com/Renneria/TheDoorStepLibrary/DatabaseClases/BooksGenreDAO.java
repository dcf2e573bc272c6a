/*
 * Declares the link-table operations on BooksGenre: bulk insert-or-replace, delete all, read all,
 * delete by a list of book IDs, and a caller-built raw query.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

@Dao
public interface BooksGenreDAO {

    @Insert(onConflict = REPLACE)
    public void insertAll(List<BooksGenre> bookGenres);

    @Query("DELETE From BooksGenre")
    public void deleteAll();

    @Query("SELECT * FROM BooksGenre ")
    public List<BooksGenre> getAll();

    /**
     * Removes every book-genre link of the listed books.
     */
    @Query("DELETE From BooksGenre WHERE bookID IN (:bookIDs)")
    public void deleteSpecfic(List<String> bookIDs);

    /**
     * Each row is returned as one String, so the caller's query should select a single column.
     */
    @RawQuery
    public List<String> getSpecificGenre(SupportSQLiteQuery query);


}
