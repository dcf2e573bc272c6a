/*
 * Room entity for the Books table that is also Parcelable, so a book read from the database can go
 * into an intent extra and be rebuilt on the other side. The parcel constructor and writeToParcel
 * must handle the same fields in the same order.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One book of the catalogue. Gson fills it from GetBooks' JSON by the field names, and it travels
 * in intents as a Parcelable.
 */
@Entity(tableName = "Books")
public class Books implements Parcelable {

    /**
     * bookID is the only key. BooksDAO's insert replaces any stored row that has the same ID.
     */
    @PrimaryKey
    @NonNull
    public String bookID;
    public String title;
    public String description;
    public String author;
    public String coverImage;
    public int pageCount;
    public float rating;
    public boolean available;

    /**
     * No-argument constructor that lets instances be created first and have their public fields
     * set afterwards.
     */
    public Books() {
    }

    /**
     * Reads five strings, an int, a float and then the availability byte, exactly as writeToParcel
     * writes them. Reordering one side without the other shifts every later field.
     */
    protected Books(Parcel in) {
        bookID = in.readString();
        title = in.readString();
        description = in.readString();
        author = in.readString();
        coverImage = in.readString();
        pageCount = in.readInt();
        rating = in.readFloat();
        // The boolean travels as one byte: true is written as 1 and false as 0, and any non-zero
        // byte reads back as true.
        available = in.readByte() != 0;
    }

    /**
     * Android rebuilds parcelled Books through this static field named CREATOR.
     */
    public static final Creator<Books> CREATOR = new Creator<Books>() {
        @Override
        public Books createFromParcel(Parcel in) {
            return new Books(in);
        }

        @Override
        public Books[] newArray(int size) {
            return new Books[size];
        }
    };

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookID);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(author);
        dest.writeString(coverImage);
        dest.writeInt(pageCount);
        dest.writeFloat(rating);
        dest.writeByte((byte) (available ? 1 : 0));
    }

    public String getBookID() {
        return bookID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public float getRating() {
        return rating;
    }

    public boolean getAvailable() {
        return available;
    }
}
