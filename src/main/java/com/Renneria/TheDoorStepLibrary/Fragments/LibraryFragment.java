/*
 * Shows the library as a vertical list of genre rows, loaded from a network request with the local
 * database as fallback, plus a text filter. On view creation it reads the stored timestamp and
 * posts it to the URL taken from remote config. On success the JSON is parsed on a worker thread,
 * books, genres and book-genre links are written to the database, and genres with their books are
 * read back into featured and normal lists. On a failed request it shows an offline screen with a
 * retry button and builds the lists from whatever the database already holds. Both paths end in
 * populateRecyclerViews, which builds a new adapter and search helper on the UI thread.
 */
package com.Renneria.TheDoorStepLibrary.Fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Adaptors.LibraryFragment_RV_Outer_Vertical;
import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BooksDAO;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BooksGenre;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BooksGenreDAO;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.GenreWithBooks;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Genres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.GenresDAO;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.MainActivity;
import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Misc.SearchClassForGenreWithBooks;
import com.Renneria.TheDoorStepLibrary.Objects.GenreToBooksObject;
import com.Renneria.TheDoorStepLibrary.R;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, whose alertBox it borrows for error dialogs.
 */
public class LibraryFragment extends Fragment {


    private LibraryFragment_RV_Outer_Vertical libraryFragment_rv_outer_vertical_Adaptor;
    private RecyclerView mainRootRV;
    private ProgressBar pb;
    private EditText editText;
    private RelativeLayout searchBar;
    private RelativeLayout offlineRl, onlineRl;
    private TextView retryConnection;
    private ProgressBar pbRetry;
    /**
     * Rebuilt with each new adapter over the normal list only; it stays null until the first load
     * finishes, so searchData ignores typing before then.
     */
    private SearchClassForGenreWithBooks searchClassForGenreWithBooks;
    private AlertBox alertBox;
    private VolleyDownloadClass volleyDownloadClass;
    /**
     * Filled by queryData, which appends rather than replaces, so getBooksData clears both lists
     * before each fetch; worker threads write them and the adapter reads them once
     * populateRecyclerViews runs.
     */
    private List<GenreToBooksObject> genreToBooksObjectsNormal = new ArrayList<>();
    private List<GenreToBooksObject> genreToBooksObjectsFeatured = new ArrayList<>();
    /**
     * Holds the stored timestamp while the request is in flight and the server's timestamp once
     * parseJsonShit has read the response; 0 means nothing has been synced yet.
     */
    private long timeStamp = 0;
    private Common_Util cu = new Common_Util();



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.library_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // The cast requires MainActivity as the host activity.
        alertBox = ((MainActivity)getActivity()).alertBox;
        pb = view.findViewById(R.id.pb_library_fragment);
        mainRootRV = view.findViewById(R.id.recycler_view_library_fragment);
        mainRootRV.setLayoutManager(new LinearLayoutManager(getActivity()));

        editText = view.findViewById(R.id.searchfield);
        searchBar = view.findViewById(R.id.search_filter);

        // retry connection screen

        offlineRl = view.findViewById(R.id.offline_view);
        onlineRl = view.findViewById(R.id.online_view);
        retryConnection = view.findViewById(R.id.retry);
        pbRetry = view.findViewById(R.id.pb_retry);

        // A fetch runs each time the view is created; the search listener is attached at once but
        // has no effect until data arrives.
        getBooksData();
        setSearchListener();


        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Attached from the error path each time a request fails.
     */
    private void setRetryConenctionListner(){

        retryConnection.setOnClickListener(view -> {

            view.startAnimation(MyApplicationClass.buttonClick70);
            pbRetry.setVisibility(View.VISIBLE);
            retryConnection.setVisibility(View.INVISIBLE);
            // The retry spinner shows for 1000 ms whatever the outcome, so each tap gives visible
            // feedback; when still offline nothing else changes.
            new Handler().postDelayed(() -> {
                pbRetry.setVisibility(View.INVISIBLE);
                retryConnection.setVisibility(View.VISIBLE);
            },1000);

           if(isOnline()){
               offlineRl.setVisibility(View.GONE);
               onlineRl.setVisibility(View.VISIBLE);
               pb.setVisibility(View.VISIBLE);
               // The old adapter is removed so the rebuilt lists appear only once
               // populateRecyclerViews attaches a fresh one.
               mainRootRV.setAdapter(null);

               // If the remote config value clearBooks differs from the one saved as deleteBooks,
               // the local tables are wiped and refetched from timestamp 0; otherwise an
               // incremental fetch runs.
               if(!MyApplicationClass.remoteConfig.getString("clearBooks").equals(cu.getUserDataLocally(getActivity(),"deleteBooks"))){
                   clearAllDatabase();
               }else{
                   getBooksData();
               }
               new Handler().postDelayed(() -> onlineRl.setVisibility(View.GONE),1700);
           }
        });
    }

    /**
     * A connecting network counts as online; with no active network this returns false.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    private void setPbForPreLolipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            pb.setVisibility(View.VISIBLE);
            pb.setIndeterminate(true);
            final Drawable drawable = pb.getIndeterminateDrawable();
            final Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(getActivity(), R.color.colorAccent));
            pb.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        }
    }


    private void setSearchListener() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Filters on every edit, deletions included, since onTextChanged fires after each
                // change to the field.
                searchData(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void searchData(final String stringToSearch) {
        // Does nothing before the first load has built the adapter and search helper.
        if (stringToSearch != null && libraryFragment_rv_outer_vertical_Adaptor != null && searchClassForGenreWithBooks != null) {
            searchClassForGenreWithBooks.filterDataBySearch(stringToSearch, libraryFragment_rv_outer_vertical_Adaptor);
        }
    }


    private void getBooksData(){
        // queryData appends to these lists, so without clearing, a retry would duplicate every
        // genre row.
        genreToBooksObjectsFeatured.clear();
        genreToBooksObjectsNormal.clear();

        final String ts = cu.getUserDataLocally(getActivity(),"timestamp");
        // A missing value gives 0, which makes updateLocalDatabse empty the tables before
        // inserting.
        timeStamp =(ts==null)?0: Long.parseLong(ts);

        final HashMap<String, String> hashMapForPost = new HashMap<>();
        hashMapForPost.put("timestamp", String.valueOf(timeStamp));
        volleyDownloadClass = new VolleyDownloadClass(getActivity());
        volleyDownloadClass.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(final String result) {
                // Parsing and the database writes are handed to a worker thread.
                saveToLocalDatabase(result);
            }

            @Override
            public void onError(final String error) {

                // Error in retriving data, show offline screen

                new Thread(){
                    @Override
                    public void run() {

                        // View changes are posted because this runs on a worker thread; the
                        // database read below continues on that thread.
                        offlineRl.post(() -> {
                            offlineRl.setVisibility(View.VISIBLE);
                            setRetryConenctionListner();
                        });
                        // get data from offline

                        final GenresDAO genresDao = MyApplicationClass.db.genresDAO();
                        // Builds the lists from rows saved by earlier successful loads; with an
                        // empty database both lists stay empty.
                        queryData(genresDao,false);

                    }
                }.start();



            }
        };

        volleyDownloadClass.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("GenreBooksURL"),hashMapForPost);
    }



    private void clearAllDatabase(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BooksDAO booksDao = MyApplicationClass.db.booksDAO();
                final BooksGenreDAO booksGenreDao = MyApplicationClass.db.booksGenreDAO();
                final GenresDAO genresDao = MyApplicationClass.db.genresDAO();
                booksGenreDao.deleteAll();
                booksDao.deleteAll();
                genresDao.deleteAll();

                // Resetting the timestamp to 0 asks the server for everything, and saving the
                // current clearBooks value makes the retry check match, so the wipe happens once
                // per config change.
                cu.saveUserDataLocally(getActivity(),"timestamp","0");
                cu.saveUserDataLocally(getActivity(),"deleteBooks",MyApplicationClass.remoteConfig.getString("clearBooks"));

                // The fetch starts only after all three tables have been emptied on this thread.
                getBooksData();



            }
        }).start();

    }


    /**
     * Called from the worker thread, so every view change is posted to the UI thread.
     */
    private void showUnknownError(){
        pb.post(() -> {
            pb.setVisibility(View.INVISIBLE);
            alertBox.setDialogType(true);
            alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
            alertBox.showDialog();
            // Only the centre OK button is wired, and it just closes the dialog.
            alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
                @Override
                public void okButtonCentreClick() {
                    alertBox.hideDialog();
                }

                @Override
                public void cancelButtonLeftClick() {

                }

                @Override
                public void okButtonRightClick() {

                }
            };
        });
    }


    private void saveToLocalDatabase(final String jsonObject){
        new Thread(){
            @Override
            public void run() {
                // Parsing and all the database work it leads to stay on this worker thread.
                parseJsonShit(jsonObject);
            }
        }.start();
    }



    private void parseJsonShit(final String jsonResult){

        // Featured genres are removed on every successful response, and only those present in this
        // payload are added back below.
        deleteFeaturedGenre();
        // The old timestamp is kept before the field is overwritten: updateLocalDatabse uses this
        // old value to choose a full or partial refresh, while the new field value is what gets
        // saved afterwards.
        final long localTime = timeStamp;
        List<Books> booksList = new ArrayList<>();
        List<Genres> genresList = new ArrayList<>();
        List<BooksGenre> booksWithGenresList = new ArrayList<>();

        final Gson gson = new Gson();
        try{
         final JSONObject jsonObject = new JSONObject(jsonResult);
         this.timeStamp =  jsonObject.getLong("timestamp");
         // A books value that is not an object is skipped and leaves booksList empty; a missing
         // key throws and ends in showUnknownError.
         if(jsonObject.get("books") instanceof JSONObject){

             final JSONObject genreObject = jsonObject.getJSONObject("books");
             final Iterator<String> keys = genreObject.keys();

             while(keys.hasNext()){
                 String genre = keys.next();
                 // Each key is a genre name mapped to an array of books; a book listed under two
                 // genres adds two link rows and appears twice in booksList.
                 JSONArray books = (JSONArray) genreObject.get(genre);
                 final List<Books> newBooks = gson.fromJson(String.valueOf(books),new TypeToken<List<Books>>(){}.getType());
                 booksList.addAll(newBooks);
                 // handle genres list
                 genresList.add(new Genres(genre,null,false));

                 // BooksWithGenresList
                 for(Books bs: newBooks){
                     booksWithGenresList.add(new BooksGenre(bs.getBookID(),genre));
                 }
             }
         }

            if(jsonObject.get("FeaturedBooks") instanceof JSONObject){
                final JSONObject genreObjectFeatured = jsonObject.getJSONObject("FeaturedBooks");
                
                final Iterator<String> keysFeatured = genreObjectFeatured.keys();

                while(keysFeatured.hasNext()){
                    String genreFeatured = keysFeatured.next();
                    final JSONObject genreDetails = genreObjectFeatured.getJSONObject(genreFeatured);
                    // Each featured genre is an object with a books array and a photourl; its
                    // books add link rows only, not entries in booksList.
                    final JSONArray featuredBooks = genreDetails.getJSONArray("books");
                    final String url = genreObjectFeatured.getJSONObject(genreFeatured).getString("photourl");
                    final List<Books> newBooks = gson.fromJson(String.valueOf(featuredBooks),new TypeToken<List<Books>>(){}.getType());
                    genresList.add(new Genres(genreFeatured,url,true));

                    for(Books bs: newBooks){
                        booksWithGenresList.add(new BooksGenre(bs.getBookID(),genreFeatured));
                    }

                }

            }

         // A JSONException anywhere before this point skips every database write and shows the
         // error dialog instead.
         updateLocalDatabse(booksList,genresList,booksWithGenresList,localTime);

        }catch(JSONException e){
            showUnknownError();
        }

    }

    private void deleteFeaturedGenre(){
        final GenresDAO genresDao = MyApplicationClass.db.genresDAO();
        genresDao.deleteFeaturedGenres();
    }


    private void updateLocalDatabse(final List<Books> newBooksList, final List<Genres> genresList,
                                    final List<BooksGenre> booksGenres, final long timeStamp){

        final BooksDAO booksDao = MyApplicationClass.db.booksDAO();
        final BooksGenreDAO booksGenreDao = MyApplicationClass.db.booksGenreDAO();
        final GenresDAO genresDao = MyApplicationClass.db.genresDAO();

        // A timestamp of 0 means a first sync or one after a wipe, so all three tables are emptied
        // and the payload becomes the whole dataset.
        if(timeStamp==0) {
            booksDao.deleteAll();
            genresDao.deleteAll();
            booksGenreDao.deleteAll();
        }else{
            // update allocated booksID to be cleared
            List<String> booksId = new ArrayList<>();
            // Existing links of incoming books are deleted in batches of at most 998 ids; with
            // 2000 books the calls carry 998, 998 and 4 ids.
            int count = 0;
            for(final Books bs: newBooksList){

                if(count==998){
                    booksGenreDao.deleteSpecfic(booksId);
                    booksId.clear();
                    count = 0;
                }
                booksId.add(bs.getBookID());
                count++;
            }
            if(!booksId.isEmpty()){
                booksGenreDao.deleteSpecfic(booksId);
            }
        }

        //insert all data
        booksDao.insertAll(newBooksList);
        genresDao.insertAll(genresList);
        booksGenreDao.insertAll(booksGenres);
        // Reads back the merged tables, so genres and links kept from earlier syncs also appear in
        // the lists.
        queryData(genresDao,true);
        // The new timestamp is stored only after the tables are written and the lists are rebuilt.
        // The list's context is used because this fragment may have left its activity meanwhile.
        cu.saveUserDataLocally(mainRootRV.getContext(),"timestamp",String.valueOf(this.timeStamp));

    }

    private void queryData(final GenresDAO genresDao, final boolean processing){
        // Each genre goes to the featured or normal list by its stored flag, with its books in the
        // order getSortedBooks returns.
        List<GenreWithBooks> genreWithBooksList = genresDao.getGenreWithBooks();
        for(final GenreWithBooks grb: genreWithBooksList){
            final List<Books> sortedBooks = grb.getSortedBooks();
            if(grb.getGenre().isFeatured()){
                genreToBooksObjectsFeatured.add(new GenreToBooksObject(grb.getGenre().getGenre(),grb.getGenre().getPhotoUrl(),sortedBooks));
            }else{
                genreToBooksObjectsNormal.add(new GenreToBooksObject(grb.getGenre().getGenre(),grb.getGenre().getPhotoUrl(),sortedBooks));
            }
        }

        populateRecyclerViews();


    }

    private void preloadImages(final List<Books> books){
        for(final Books bs: books){
            final RequestBuilder request = Glide.with(getActivity()).load(bs.getCoverImage()).priority(Priority.LOW);
            request.preload();
        }
    }


    private void populateRecyclerViews() {

        // A new adapter is built on every load. Search is built only over the normal genres, so
        // featured rows are never filtered. Nothing is shown once this fragment has left its
        // activity while the worker thread ran.
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            libraryFragment_rv_outer_vertical_Adaptor = new LibraryFragment_RV_Outer_Vertical(genreToBooksObjectsNormal, genreToBooksObjectsFeatured,activity,activity.findViewById(R.id.root_view));
            mainRootRV.setAdapter(libraryFragment_rv_outer_vertical_Adaptor);
            searchClassForGenreWithBooks = new SearchClassForGenreWithBooks(genreToBooksObjectsNormal);
                pb.setVisibility(View.INVISIBLE);
                searchBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Taking the adapter off the list stops its featured slideshow timer.
        mainRootRV.setAdapter(null);
    }

    @Override
    public void onStop() {

        super.onStop();
        // Pending downloads are cancelled through the helper whenever the fragment stops; the next
        // view creation starts a new fetch.
        if(volleyDownloadClass!=null) volleyDownloadClass.cancelAllRequests();


    }

}
