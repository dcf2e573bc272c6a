/*
 * Shows a list of books passed in through the intent, enriched with their genres from the local
 * database, and lets the user filter it by typing. onCreate reads the "booksList" extra and starts
 * getBooksWithGenres. On a worker thread, that method looks up those book IDs, keeps only
 * non-featured genres on each result and hands off to setRvAdaptor. setRvAdaptor runs on the UI
 * thread: it attaches the text listener, then builds the adaptor and the search helper over the
 * same list, so typing can only filter once the data has loaded.
 */
package com.Renneria.TheDoorStepLibrary;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.Renneria.TheDoorStepLibrary.Adaptors.BooksListAdaptor;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BookWithGenres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BooksDAO;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Genres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.SqlQueryBuilderHelper;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Misc.SearchClassForBooksWithGenres;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BooksListActivity extends AppCompatActivity
{
    private RecyclerView rv;
    private ArrayList<Books> booksList;
    private ArrayList<BookWithGenres> bookWithGenresList;
    private BooksListAdaptor booksListAdaptor;

    private EditText search;

    private SearchClassForBooksWithGenres searchClassForBooksWithGenres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_list);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // The extra must be present, because getBooksWithGenres iterates this list on its worker
        // thread.
        booksList = getIntent().getParcelableArrayListExtra("booksList");

        search = findViewById(R.id.searchfield);
        getBooksWithGenres();

    }

    private void setUpSearchListener()
    {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each change searches again with the whole current text. For example, typing "ha"
                // runs a search for "h" and then one for "ha".
                if(s!=null)
                {
                    searchData(s.toString()); //search the data
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchData(final String queryWord)
    {
            // Both objects are created together in setRvAdaptor, so any search made before the
            // database load finishes is ignored.
            if(booksListAdaptor!=null && searchClassForBooksWithGenres!=null)
            {
                searchClassForBooksWithGenres.filterDataBySearch(queryWord, booksListAdaptor);
            }

    }


    /**
     * The query runs off the UI thread. bookWithGenresList is written here and is read only after
     * setRvAdaptor posts its work to the UI thread.
     */
    private synchronized void getBooksWithGenres()
    {
        Thread th = new Thread()
        {
            @Override
            public void run()
            {
                BooksDAO booksDAO = MyApplicationClass.db.booksDAO();

                SqlQueryBuilderHelper sqlQueryBuilderHelper = new SqlQueryBuilderHelper();

                HashMap<String,Object> conditionMap = new HashMap<>();

                ArrayList<String> bookIds = new ArrayList<>();

                for(Books b : booksList)
                {
                    bookIds.add(b.getBookID());
                }

                // The bookID condition takes the full list of IDs collected from the passed books.
                conditionMap.put("bookID", bookIds);

                SimpleSQLiteQuery query = sqlQueryBuilderHelper.queryDataSingleTable(conditionMap,
                        "Books", "title");

                // The DAO result is cast to ArrayList, and the loop below replaces each item's
                // genre list in place.
                bookWithGenresList = (ArrayList<BookWithGenres>)booksDAO.getSpecificBooksWithGenres(query);

                //only the general genres are kept on each book, the featured ones are filtered out

                for(BookWithGenres b : bookWithGenresList)
                {
                    List<Genres> filteredList = new ArrayList<>();

                    for(Genres g : b.getGenre())
                    {
                        if(g.isFeatured()==false)
                        {
                            filteredList.add(g);
                        }
                    }

                    //and setting it here

                    b.setGenre(filteredList);
                }

                // This is called from the worker thread, and setRvAdaptor itself switches to the
                // UI thread before touching any views.
                setRvAdaptor();
            }

        };

        th.start();
    }

    private void setRvAdaptor()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The listener is attached only here, after the data exists; earlier keystrokes
                // never reach searchData.
                setUpSearchListener();

                booksListAdaptor = new BooksListAdaptor(bookWithGenresList, BooksListActivity.this);
                rv.setAdapter(booksListAdaptor);

                // The search helper is built over the same list that the adaptor displays.
                searchClassForBooksWithGenres = new SearchClassForBooksWithGenres(bookWithGenresList);
            }
        });
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // This runs right after super.onBackPressed() so that finishing the activity uses the
        // slide-right exit animation.
        overridePendingTransition(R.anim.fakeanim, R.anim.slide_right);
    }

}
