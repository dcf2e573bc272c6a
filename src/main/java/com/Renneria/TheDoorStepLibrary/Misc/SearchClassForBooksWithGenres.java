/*
 * Filters, in place, a caller-supplied list of books with their genres for a BooksListAdaptor. The
 * constructor keeps a reference to the caller's list, which it later changes, and a snapshot of
 * its starting contents. filterDataBySearch refills the list from the snapshot with books where
 * every search word appears, ignoring case, in the title, the author or any genre name, then
 * notifies the adaptor. A null or empty search restores the full snapshot.
 */
package com.Renneria.TheDoorStepLibrary.Misc;

import com.Renneria.TheDoorStepLibrary.Adaptors.BooksListAdaptor;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BookWithGenres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Genres;

import java.util.ArrayList;
import java.util.List;

public class SearchClassForBooksWithGenres {

    private String lastSearchText = "";

    /**
     * Taken once in the constructor, so later changes the caller makes to its own list are not
     * seen by searches.
     */
    private List<BookWithGenres> originalList=new ArrayList<>();
    private List<BookWithGenres> bookToGenreObjectsFroAdaptor;
    private BookWithGenres currentTempBookToGenresObjectToAdd;

    public SearchClassForBooksWithGenres(List<BookWithGenres> bookToGenreObjectsFroAdaptor){
        this.bookToGenreObjectsFroAdaptor = bookToGenreObjectsFroAdaptor;
        originalList.addAll(bookToGenreObjectsFroAdaptor);
    }

    public void filterDataBySearch(String searchText, BooksListAdaptor booksListAdaptor) {
        lastSearchText = searchText;
        if(searchText != null && searchText.length() > 0){
            searchText = searchText.trim();
            searchText = searchText.toUpperCase();

            bookToGenreObjectsFroAdaptor.clear();

            // Splitting on runs of whitespace: "  harry  potter" trims and uppercases to "HARRY
            // POTTER", giving ["HARRY", "POTTER"], and a book is kept only if both words match
            // somewhere.
            String searchArray[] = searchText.split("\\s+");

            int toggle=0;
            //we check to see if it contains in the title, author or genre for every book
            for(int i = 0; i< originalList.size(); i++){
                //the object is added only if every search word matches
                int itContainsCount=0;
                int totalCount=0;

                for (String s : searchArray) {
                    if(!s.trim().isEmpty()){
                        totalCount++;
                        if(itContains(s, originalList.get(i))){
                            itContainsCount++;
                        }
                    }

                    if(toggle>0){
                        toggle=0;
                    }else{
                        toggle++;
                    }
                }

                // A search of only spaces trims to "", which splits into one empty word that is
                // skipped. Both counts stay 0, so every book is kept.
                if(itContainsCount == totalCount){
                    bookToGenreObjectsFroAdaptor.add(originalList.get(i));
                }

            }

            booksListAdaptor.notifyDataSetChanged();

        }else {
            bookToGenreObjectsFroAdaptor.clear();
            bookToGenreObjectsFroAdaptor.addAll(originalList);
            booksListAdaptor.notifyDataSetChanged();
        }
    }

    //to do case insensitive check and return
    private Boolean caseCompare(String text, String query) {
        if (text != null && query != null) {
            return containsIgnoreCase(text, query);
        }

        return false;
    }
    private static boolean containsIgnoreCase(String str, String searchStr) {
        // An empty search string counts as contained in any text.
        if(searchStr.length() == 0)
            return true;

        final char lo = Character.toLowerCase(searchStr.charAt(0));
        final char hi = Character.toUpperCase(searchStr.charAt(0));
        // Tries start positions from the last possible one down to 0. A match on the first
        // character, in either case, is checked before the costlier regionMatches with ignoreCase.
        // If str is shorter than searchStr, the loop never runs and false is returned.
        for(int i = str.length() - searchStr.length(); i >= 0; i--) {
            final char c = str.charAt(i);
            if((c == lo || c == hi) && str.regionMatches(true, i, searchStr, 0, searchStr.length()))
                return true;
        }

        return false;
    }
    /**
     * Returns true if the query appears in any genre name, the title or the author. Any exception,
     * such as a null genre list or book, yields false.
     */
    public Boolean itContains(String query, BookWithGenres temp){
        try{
            currentTempBookToGenresObjectToAdd = temp;
            boolean itContains = false;

            for (Genres g: temp.getGenre()) {
                if(caseCompare(g.getGenre(),query)){
                    itContains =  true;
                }
            }

            if (!caseCompare(temp.getBook().getTitle(),query))
                if(!caseCompare(temp.getBook().getAuthor(),query))
                    itContains = (itContains);
                else
                    itContains =  true;
            else
                itContains =  true;

            return itContains;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }



}
