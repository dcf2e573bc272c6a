/*
 * Moves Books rows between Java objects and the SQLite tables behind a RoomDatabase, implementing
 * BooksDAO. Each write (insert-or-replace of a list, delete of all rows, availability update) runs
 * in its own transaction, and the two fixed write statements are reused through acquire and
 * release. Reads turn cursor rows into Books by column name. The two genre-returning reads first
 * collect the distinct bookIDs, then load the linked Genres rows through the BooksGenre junction
 * table in batched IN queries, and attach each book's list. Every public method first asserts it
 * is not being called inside a suspending transaction.
 */
package com.Renneria.TheDoorStepLibrary.DatabaseClases;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Every public method runs its SQL synchronously on the calling thread, and opens and closes its
 * own cursors and statements before returning.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BooksDAO_Impl implements BooksDAO {
  // The database that every statement, cursor and transaction in this class goes through; it is
  // fixed at construction.
  private final RoomDatabase __db;

  // Builds and binds the INSERT OR REPLACE used by insertAll, so a row that clashes on a unique
  // key replaces the stored row instead of failing the batch.
  private final EntityInsertionAdapter<Books> __insertionAdapterOfBooks;

  // Compiled once and shared between calls; each acquire must be paired with a release, which
  // deleteAll does in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared the same way as the delete statement; updateBookAvailabilities binds fresh values on
  // each acquire.
  private final SharedSQLiteStatement __preparedStmtOfUpdateBookAvailabilities;

  public BooksDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBooks = new EntityInsertionAdapter<Books>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 8 used in bind below, so both must
        // change together.
        return "INSERT OR REPLACE INTO `Books` (`bookID`,`title`,`description`,`author`,`coverImage`,`pageCount`,`rating`,`available`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Books value) {
        // bindString does not take null, so each nullable String column is bound as SQL NULL
        // explicitly.
        if (value.bookID == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bookID);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        if (value.author == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.author);
        }
        if (value.coverImage == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.coverImage);
        }
        // The primitive fields cannot be null and are bound directly; the float rating is widened
        // to a double for bindDouble.
        stmt.bindLong(6, value.pageCount);
        stmt.bindDouble(7, value.rating);
        final int _tmp;
        // SQLite has no boolean type, so availability is stored as 1 or 0 and read back elsewhere
        // as "nonzero means true".
        _tmp = value.available ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE From Books";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBookAvailabilities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the availability flag and placeholder 2 is the bookID, matching the
        // binding order in updateBookAvailabilities.
        final String _query = "Update books set  available = ? where bookID= ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<Books> book) {
    // The whole list is written in one transaction: if any row throws, endTransaction runs without
    // setTransactionSuccessful and none of the rows are kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBooks.insert(book);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction, so it is never returned while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateBookAvailabilities(String bookID, boolean availability) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBookAvailabilities.acquire();
    // Example: updateBookAvailabilities("b1", false) binds 0 to placeholder 1 and "b1" to
    // placeholder 2, setting available to 0 on the row whose bookID is "b1". A null bookID binds
    // NULL, and "bookID = NULL" matches no rows in SQL, so nothing changes.
    int _argIndex = 1;
    final int _tmp;
    _tmp = availability ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (bookID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookID);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBookAvailabilities.release(_stmt);
    }
  }

  @Override
  public List<Books> getAll() {
    // A single read with no transaction; the rows come back sorted by title.
    final String _sql = "SELECT * FROM Books ORDER By title";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The query selects every table column, so a missing column is a schema mismatch and throws
      // here rather than leaving fields unset.
      final int _cursorIndexOfBookID = CursorUtil.getColumnIndexOrThrow(_cursor, "bookID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<Books> _result = new ArrayList<Books>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Books _item;
        _item = new Books();
        _item.bookID = _cursor.getString(_cursorIndexOfBookID);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.description = _cursor.getString(_cursorIndexOfDescription);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.coverImage = _cursor.getString(_cursorIndexOfCoverImage);
        _item.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _item.rating = _cursor.getFloat(_cursorIndexOfRating);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
        _item.available = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Books getSpecificBookFromID(String bookID) {
    final String _sql = "SELECT * FROM books WHERE bookID= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (bookID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookID);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBookID = CursorUtil.getColumnIndexOrThrow(_cursor, "bookID");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
      final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
      final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
      final Books _result;
      // Only the first matching row is read; when no row has that bookID the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Books();
        _result.bookID = _cursor.getString(_cursorIndexOfBookID);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.description = _cursor.getString(_cursorIndexOfDescription);
        _result.author = _cursor.getString(_cursorIndexOfAuthor);
        _result.coverImage = _cursor.getString(_cursorIndexOfCoverImage);
        _result.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _result.rating = _cursor.getFloat(_cursorIndexOfRating);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAvailable);
        _result.available = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookWithGenres> getBookWithGenres() {
    final String _sql = "SELECT * FROM Books ORDER BY title";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The transaction spans the book query and the genre queries, so both are read from the same
    // database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfBookID = CursorUtil.getColumnIndexOrThrow(_cursor, "bookID");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
        final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImage");
        final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
        final int _cursorIndexOfRating = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
        final int _cursorIndexOfAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "available");
        // Keyed by bookID. The lists start empty and are filled by the relationship fetch, which
        // adds into these same list objects.
        final ArrayMap<String, ArrayList<Genres>> _collectionGenre = new ArrayMap<String, ArrayList<Genres>>();
        while (_cursor.moveToNext()) {
          // Rows with a NULL bookID get no map entry and end up with an empty genre list in the
          // second pass.
          if (!_cursor.isNull(_cursorIndexOfBookID)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfBookID);
            ArrayList<Genres> _tmpGenresCollection = _collectionGenre.get(_tmpKey);
            if (_tmpGenresCollection == null) {
              _tmpGenresCollection = new ArrayList<Genres>();
              _collectionGenre.put(_tmpKey, _tmpGenresCollection);
            }
          }
        }
        // Rewinds to before the first row so the second loop starts again at row 0.
        _cursor.moveToPosition(-1);
        __fetchRelationshipGenresAscomRoveTheDoorStepLibraryDatabaseClasesGenres(_collectionGenre);
        final List<BookWithGenres> _result = new ArrayList<BookWithGenres>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final BookWithGenres _item;
          final Books _tmpBook;
          // The book is null only when every one of its columns is NULL in this row; otherwise a
          // Books is built even if some fields are NULL.
          if (! (_cursor.isNull(_cursorIndexOfBookID) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfAuthor) && _cursor.isNull(_cursorIndexOfCoverImage) && _cursor.isNull(_cursorIndexOfPageCount) && _cursor.isNull(_cursorIndexOfRating) && _cursor.isNull(_cursorIndexOfAvailable))) {
            _tmpBook = new Books();
            _tmpBook.bookID = _cursor.getString(_cursorIndexOfBookID);
            _tmpBook.title = _cursor.getString(_cursorIndexOfTitle);
            _tmpBook.description = _cursor.getString(_cursorIndexOfDescription);
            _tmpBook.author = _cursor.getString(_cursorIndexOfAuthor);
            _tmpBook.coverImage = _cursor.getString(_cursorIndexOfCoverImage);
            _tmpBook.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
            _tmpBook.rating = _cursor.getFloat(_cursorIndexOfRating);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAvailable);
            _tmpBook.available = _tmp != 0;
          } else {
            _tmpBook = null;
          }
          ArrayList<Genres> _tmpGenresCollection_1 = null;
          if (!_cursor.isNull(_cursorIndexOfBookID)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfBookID);
            _tmpGenresCollection_1 = _collectionGenre.get(_tmpKey_1);
          }
          final ArrayList<Genres> _tmpGenre_1;
          // A book with no linked genres gets a fresh empty list, so the genre field is never
          // null.
          if(_tmpGenresCollection_1 == null) {
            _tmpGenre_1 = new ArrayList<Genres>();
          } else {
            _tmpGenre_1 = _tmpGenresCollection_1;
          }
          _item = new BookWithGenres();
          _item.book = _tmpBook;
          _item.genre = _tmpGenre_1;
          _result.add(_item);
        }
        // Marked successful only after every row has been mapped; an exception before this rolls
        // the read transaction back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Books> getSpecificBooks(SupportSQLiteQuery query) {
    // The caller supplies and owns the query, so it is run but not released here, and each row is
    // mapped through the column-name converter.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, false, null);
      try {
        final List<Books> _result = new ArrayList<Books>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final Books _item;
          _item = __entityCursorConverter_comRoveTheDoorStepLibraryDatabaseClasesBooks(_cursor);
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<BookWithGenres> getSpecificBooksWithGenres(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, query, true, null);
      try {
        // getColumnIndex returns -1 instead of throwing, because a caller's query may select only
        // some columns; the fields of absent columns keep their Books defaults.
        final int _cursorIndexOfBookID = CursorUtil.getColumnIndex(_cursor, "bookID");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
        final int _cursorIndexOfAuthor = CursorUtil.getColumnIndex(_cursor, "author");
        final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndex(_cursor, "coverImage");
        final int _cursorIndexOfPageCount = CursorUtil.getColumnIndex(_cursor, "pageCount");
        final int _cursorIndexOfRating = CursorUtil.getColumnIndex(_cursor, "rating");
        final int _cursorIndexOfAvailable = CursorUtil.getColumnIndex(_cursor, "available");
        final ArrayMap<String, ArrayList<Genres>> _collectionGenre = new ArrayMap<String, ArrayList<Genres>>();
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfBookID)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfBookID);
            ArrayList<Genres> _tmpGenresCollection = _collectionGenre.get(_tmpKey);
            if (_tmpGenresCollection == null) {
              _tmpGenresCollection = new ArrayList<Genres>();
              _collectionGenre.put(_tmpKey, _tmpGenresCollection);
            }
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshipGenresAscomRoveTheDoorStepLibraryDatabaseClasesGenres(_collectionGenre);
        final List<BookWithGenres> _result = new ArrayList<BookWithGenres>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final BookWithGenres _item;
          final Books _tmpBook;
          // A Books is built when at least one present column is non-NULL in the row; if all
          // present columns are NULL, the book is null.
          if (_cursorIndexOfBookID != -1 && !_cursor.isNull(_cursorIndexOfBookID) || _cursorIndexOfTitle != -1 && !_cursor.isNull(_cursorIndexOfTitle) || _cursorIndexOfDescription != -1 && !_cursor.isNull(_cursorIndexOfDescription) || _cursorIndexOfAuthor != -1 && !_cursor.isNull(_cursorIndexOfAuthor) || _cursorIndexOfCoverImage != -1 && !_cursor.isNull(_cursorIndexOfCoverImage) || _cursorIndexOfPageCount != -1 && !_cursor.isNull(_cursorIndexOfPageCount) || _cursorIndexOfRating != -1 && !_cursor.isNull(_cursorIndexOfRating) || _cursorIndexOfAvailable != -1 && !_cursor.isNull(_cursorIndexOfAvailable)) {
            _tmpBook = new Books();
            if (_cursorIndexOfBookID != -1) {
              _tmpBook.bookID = _cursor.getString(_cursorIndexOfBookID);
            }
            if (_cursorIndexOfTitle != -1) {
              _tmpBook.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursorIndexOfDescription != -1) {
              _tmpBook.description = _cursor.getString(_cursorIndexOfDescription);
            }
            if (_cursorIndexOfAuthor != -1) {
              _tmpBook.author = _cursor.getString(_cursorIndexOfAuthor);
            }
            if (_cursorIndexOfCoverImage != -1) {
              _tmpBook.coverImage = _cursor.getString(_cursorIndexOfCoverImage);
            }
            if (_cursorIndexOfPageCount != -1) {
              _tmpBook.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
            }
            if (_cursorIndexOfRating != -1) {
              _tmpBook.rating = _cursor.getFloat(_cursorIndexOfRating);
            }
            if (_cursorIndexOfAvailable != -1) {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfAvailable);
              _tmpBook.available = _tmp != 0;
            }
          } else {
            _tmpBook = null;
          }
          ArrayList<Genres> _tmpGenresCollection_1 = null;
          // As above, the genre lookup needs the row's bookID; rows without it get an empty list.
          if (!_cursor.isNull(_cursorIndexOfBookID)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfBookID);
            _tmpGenresCollection_1 = _collectionGenre.get(_tmpKey_1);
          }
          final ArrayList<Genres> _tmpGenre_1;
          if(_tmpGenresCollection_1 == null) {
            _tmpGenre_1 = new ArrayList<Genres>();
          } else {
            _tmpGenre_1 = _tmpGenresCollection_1;
          }
          _item = new BookWithGenres();
          _item.book = _tmpBook;
          _item.genre = _tmpGenre_1;
          _result.add(_item);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
      }
    } finally {
      __db.endTransaction();
    }
  }

  private void __fetchRelationshipGenresAscomRoveTheDoorStepLibraryDatabaseClasesGenres(
      ArrayMap<String, ArrayList<Genres>> _map) {
    // With no keys, no SQL is run and the lists stay empty.
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits the number of bind arguments per statement, so large key sets are split into
    // chunks of at most that size and each chunk is queried recursively. Example with a limit of
    // 999 and 2,100 keys: the loop flushes chunks of 999 and 999, and the final check sends the
    // last 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<Genres>> _tmpInnerMap = new ArrayMap<String, ArrayList<Genres>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The chunk maps hold the same list objects as the caller's map, so filling them during
        // the recursion fills the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipGenresAscomRoveTheDoorStepLibraryDatabaseClasesGenres(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Genres>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipGenresAscomRoveTheDoorStepLibraryDatabaseClasesGenres(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Joins the junction table to Genres and also selects the junction bookID, so each genre row
    // can be matched back to the book it belongs to.
    _stringBuilder.append("SELECT `Genres`.`genre` AS `genre`,`Genres`.`photoUrl` AS `photoUrl`,`Genres`.`isFeatured` AS `isFeatured`,_junction.`bookID` FROM `BooksGenre` AS _junction INNER JOIN `Genres` ON (_junction.`genre` = `Genres`.`genre`) WHERE _junction.`bookID` IN (");
    final int _inputSize = __mapKeySet.size();
    // One "?" per key; for example, three keys give "IN (?,?,?)", bound in key-set order from
    // index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // _junction.bookID
      final int _itemKeyIndex = 3;
      final int _cursorGenreIndex = CursorUtil.getColumnIndex(_cursor, "genre");
      final int _cursorPhotoUrlIndex = CursorUtil.getColumnIndex(_cursor, "photoUrl");
      final int _cursorIsFeaturedIndex = CursorUtil.getColumnIndex(_cursor, "isFeatured");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows whose bookID is not one of the requested keys are skipped.
          final ArrayList<Genres> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Genres _item_1;
            final String _tmpGenre;
            // A column missing from the result gives null for the strings and false for
            // isFeatured, rather than throwing.
            if (_cursorGenreIndex == -1) {
              _tmpGenre = null;
            } else {
              _tmpGenre = _cursor.getString(_cursorGenreIndex);
            }
            final String _tmpPhotoUrl;
            if (_cursorPhotoUrlIndex == -1) {
              _tmpPhotoUrl = null;
            } else {
              _tmpPhotoUrl = _cursor.getString(_cursorPhotoUrlIndex);
            }
            final boolean _tmpIsFeatured;
            final int _tmp;
            if (_cursorIsFeaturedIndex != -1) {
              _tmp = _cursor.getInt(_cursorIsFeaturedIndex);
              _tmpIsFeatured = _tmp != 0;
            } else  {
              _tmpIsFeatured = false;
            }
            _item_1 = new Genres(_tmpGenre,_tmpPhotoUrl,_tmpIsFeatured);
            // A genre linked to a book several times in the junction table is added once per link.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Column indexes are looked up by name on every call, that is once per row; any field whose
  // column is not in the result keeps the default value of a new Books.
  private Books __entityCursorConverter_comRoveTheDoorStepLibraryDatabaseClasesBooks(
      final Cursor _cursor) {
    final Books _entity;
    final int _cursorIndexOfBookID = _cursor.getColumnIndex("bookID");
    final int _cursorIndexOfTitle = _cursor.getColumnIndex("title");
    final int _cursorIndexOfDescription = _cursor.getColumnIndex("description");
    final int _cursorIndexOfAuthor = _cursor.getColumnIndex("author");
    final int _cursorIndexOfCoverImage = _cursor.getColumnIndex("coverImage");
    final int _cursorIndexOfPageCount = _cursor.getColumnIndex("pageCount");
    final int _cursorIndexOfRating = _cursor.getColumnIndex("rating");
    final int _cursorIndexOfAvailable = _cursor.getColumnIndex("available");
    _entity = new Books();
    if (_cursorIndexOfBookID != -1) {
      _entity.bookID = _cursor.getString(_cursorIndexOfBookID);
    }
    if (_cursorIndexOfTitle != -1) {
      _entity.title = _cursor.getString(_cursorIndexOfTitle);
    }
    if (_cursorIndexOfDescription != -1) {
      _entity.description = _cursor.getString(_cursorIndexOfDescription);
    }
    if (_cursorIndexOfAuthor != -1) {
      _entity.author = _cursor.getString(_cursorIndexOfAuthor);
    }
    if (_cursorIndexOfCoverImage != -1) {
      _entity.coverImage = _cursor.getString(_cursorIndexOfCoverImage);
    }
    if (_cursorIndexOfPageCount != -1) {
      _entity.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
    }
    if (_cursorIndexOfRating != -1) {
      _entity.rating = _cursor.getFloat(_cursorIndexOfRating);
    }
    if (_cursorIndexOfAvailable != -1) {
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfAvailable);
      _entity.available = _tmp != 0;
    }
    return _entity;
  }
}
