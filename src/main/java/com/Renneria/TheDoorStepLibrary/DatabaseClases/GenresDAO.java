/*
 * Room DAO for the Genres table, with a bulk insert that overwrites rows sharing a genre name,
 * full or featured-only deletion, and reads.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public interface GenresDAO {

    @Insert(onConflict = REPLACE)
    public void insertAll(List<Genres> genres);

    @Query("DELETE From Genres")
    public void deleteAll();

    @Query("DELETE From Genres WHERE isFeatured = 1")
    public void deleteFeaturedGenres();

    @Query("SELECT * FROM Genres")
    public List<Genres> getAll();

    /**
     * Room runs the genre query and the linked-books query in one transaction, so both see the
     * same data.
     */
    @Transaction
    @Query("SELECT * FROM Genres ORDER BY genre")
    public List<GenreWithBooks> getGenreWithBooks();
}
