package com.Renneria.TheDoorStepLibrary.Misc;

import android.util.Log;

import com.Renneria.TheDoorStepLibrary.Adaptors.LibraryFragment_RV_Outer_Vertical;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.Objects.GenreToBooksObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters genre rows, narrowing each row to its matching books. Rows left with no books are
 * dropped.
 */
public class SearchClassForGenreWithBooks {

    private String lastSearchText = "";

    private List<GenreToBooksObject> originalList=new ArrayList<>();
    private List<GenreToBooksObject> genreToBooksObjectsForAdaptor;
    private List<Books> tempBooksList = new ArrayList<>();
    private GenreToBooksObject currentTempGenreToBookObjectToAdd;

    /**
     * Items added to the passed list after construction are not in originalList and vanish on the
     * next search.
     */
    public SearchClassForGenreWithBooks(List<GenreToBooksObject> genreToBooksObjectsForAdaptor){
        this.genreToBooksObjectsForAdaptor = genreToBooksObjectsForAdaptor;
        originalList.addAll(genreToBooksObjectsForAdaptor);
    }

    public void filterDataBySearch(String searchText, LibraryFragment_RV_Outer_Vertical libraryFragment_rv_outer_vertical) {
        lastSearchText = searchText;
        if(searchText != null && searchText.length() > 0){

            // The featured section stays hidden while a search is active and is shown again when
            // the search is cleared.
            libraryFragment_rv_outer_vertical.hideFeaturedBooks();

            searchText = searchText.trim();
            searchText = searchText.toUpperCase();

            genreToBooksObjectsForAdaptor.clear();

            String searchArray[] = searchText.split("\\s+");

            //we check to see if it contains in the title, author or genre for every entry
            for(int i = 0; i< originalList.size(); i++){

                // tempBooksList collects the current genre's matching books and is reset for each
                // genre.
                tempBooksList.clear();
                boolean firstTime = true;
                //the object is added only if every search word matches and some books remain
                int itContainsCount=0;
                int totalCount=0;

                for (String s : searchArray) {
                    if(!s.trim().isEmpty()){
                        totalCount++;
                        if(itContains(s, originalList.get(i), firstTime)){
                            itContainsCount++;
                        }
                    }
                    // Only the first word seeds tempBooksList. Every later word filters what it
                    // already holds.
                    firstTime=false;
                }

                // Example: genre Fantasy with book A by Tolkien and book B. "tolkien" keeps only
                // A. For "fantasy tolkien", the first word matches the genre and adds A and B, and
                // the second narrows them to A.
                if(itContainsCount == totalCount && tempBooksList.size()!=0){

                    Log.i("AALO DOU", String.valueOf(tempBooksList.get(0).getTitle()));
                    // A copy is needed because tempBooksList is cleared for the next genre.
                    List<Books> tempList = new ArrayList<>();
                    tempList.addAll(tempBooksList);
                    currentTempGenreToBookObjectToAdd = new GenreToBooksObject(originalList.get(i).getGenre(), null,tempList);

                    genreToBooksObjectsForAdaptor.add(currentTempGenreToBookObjectToAdd);
                }

            }

            libraryFragment_rv_outer_vertical.notifyDataSetChanged();

        }else {
            libraryFragment_rv_outer_vertical.showFeaturedBooks();
            genreToBooksObjectsForAdaptor.clear();
            genreToBooksObjectsForAdaptor.addAll(originalList);
            libraryFragment_rv_outer_vertical.notifyDataSetChanged();
        }
    }

    private Boolean caseCompare(String text, String query) {
        if (text != null && query != null) {
            return containsIgnoreCase(text, query);
        }

        return false;
    }
    private static boolean containsIgnoreCase(String str, String searchStr) {
        if(searchStr.length() == 0)
            return true;

        final char lo = Character.toLowerCase(searchStr.charAt(0));
        final char hi = Character.toUpperCase(searchStr.charAt(0));
        for(int i = str.length() - searchStr.length(); i >= 0; i--) {
            final char c = str.charAt(i);
            if((c == lo || c == hi) && str.regionMatches(true, i, searchStr, 0, searchStr.length()))
                return true;
        }

        return false;
    }
    /**
     * Returns whether the word matched the genre or some book, and updates tempBooksList as a side
     * effect. Any exception counts as no match.
     */
    public Boolean itContains(String query, GenreToBooksObject temp, boolean firstTime){
        try{

            boolean itContains = false;

            //first we check if genre matches
            if(caseCompare(temp.getGenre(),query)){
                //if genre matches on the first word we add all books; on a later word the books
                //already found stay as they are
                if(firstTime) tempBooksList.addAll(temp.getBooks());
                itContains = true;
            }else{
                //otherwise we check the titles and authors of the books

                //on the first word the books are taken from the genre, later words only narrow the books already found
                if(firstTime){
                    //we check each book if title or author has query
                    for (Books b:temp.getBooks()) {
                        if(caseCompare(b.getAuthor(),query) || caseCompare(b.getTitle(),query)){
                            tempBooksList.add(b);
                            itContains = true;
                        }
                    }
                }else {
                    //No its not the first time

                    //we copy the whole list into a temp
                    List<Books> tempBooks = new ArrayList<>();
                    // The copy lets tempBooksList be rebuilt while the previous matches are
                    // iterated.
                    tempBooks.addAll(tempBooksList);
                    tempBooksList.clear();

                    //we check each book if title or author has query
                    for (Books b:tempBooks) {
                        if(caseCompare(b.getAuthor(),query) || caseCompare(b.getTitle(),query)){
                            tempBooksList.add(b);
                            itContains = true;
                        }
                    }
                }


            }

            return itContains;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
