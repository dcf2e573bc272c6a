/*
 * Room entity for one genre, keyed by its name, with an optional photo address and a featured
 * flag. GenresDAO.deleteFeaturedGenres removes rows by that flag, and GenreWithBooks uses the name
 * to reach the genre's books.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A genre row. Featured genres carry the photo shown on their slideshow card.
 */
@Entity(tableName = "Genres")
public class Genres {

    @PrimaryKey
    @NonNull
    public String genre;
    public String photoUrl;
    public boolean isFeatured;

    public Genres(@NonNull String genre, String photoUrl, boolean isFeatured) {
        this.genre = genre;
        this.photoUrl = photoUrl;
        this.isFeatured = isFeatured;
    }

    public String getGenre() {
        return genre;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isFeatured() {
        return isFeatured;
    }
}
