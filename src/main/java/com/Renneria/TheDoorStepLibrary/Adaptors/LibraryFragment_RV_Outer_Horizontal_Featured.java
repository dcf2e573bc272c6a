/*
 * Binds the featured-genre cards: each card shows a genre name and cover image, and a tap opens
 * BooksListActivity with that genre's books. The list and the Activity are passed to the
 * constructor and kept, and every bind reads its row straight from that list. The Activity is used
 * both as the Glide context and to start the next screen and set its transition.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.BooksListActivity;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Objects.GenreToBooksObject;
import com.Renneria.TheDoorStepLibrary.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LibraryFragment_RV_Outer_Horizontal_Featured extends RecyclerView.Adapter<LibraryFragment_RV_Outer_Horizontal_Featured.Rv_ViewHolder>{

    /**
     * Backing list, read by index in onBindViewHolder and sized in getItemCount; it is kept as
     * given, not copied.
     */
    private ArrayList<GenreToBooksObject> genreToBooksObjects;
    /**
     * Must be an Activity rather than a plain Context because the click handler calls
     * overridePendingTransition on it.
     */
    private Activity context;

    public LibraryFragment_RV_Outer_Horizontal_Featured(ArrayList<GenreToBooksObject> genreToBooksObjects, Activity context) {
        this.genreToBooksObjects = genreToBooksObjects;
        this.context = context;
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.featured_books_layout,parent,false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Rv_ViewHolder holder, final int position) {

        //get the genre name and drop its last character
        String genreName = genreToBooksObjects.get(position).getGenre();
        // Genre names need at least one character: a 6-character name shows its first 5
        // characters, while an empty name makes substring(0, -1) throw.
        holder.featuredBooksTextView.setText(genreName.substring(0,genreName.length() - 1));

        //set cover image
        Glide.with(context).load(genreToBooksObjects.get(position).getPhotoURL()).into(holder.featuredBooksImageView);
        // Logs the cover URL at info level on every bind, so scrolling back and forth logs the
        // same URL again.
        Log.i("aaahhh", genreToBooksObjects.get(position).getPhotoURL());

        //set on click listener
        holder.rootCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //start the button click animation
                v.startAnimation(MyApplicationClass.buttonClick70);

                //open a new activity listing the books in that genre.
                Intent intent = new Intent(context, BooksListActivity.class);
                // The position captured at bind time picks the genre; getBooks() must return an
                // ArrayList at runtime or this cast throws.
                intent.putParcelableArrayListExtra("booksList",(ArrayList<? extends Parcelable>) genreToBooksObjects.get(position).getBooks());
                context.startActivity(intent);
                // Called right after startActivity so the new screen slides in with slide_left
                // instead of the default transition.
                context.overridePendingTransition(R.anim.slide_left,R.anim.fakeanim);

            }
        });

    }




    @Override
    public int getItemCount() {
        return genreToBooksObjects.size();
    }

    /**
     * Holds the three views of one featured card, looked up once per inflated layout so binds skip
     * findViewById.
     */
    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        private TextView featuredBooksTextView;
        private ImageView featuredBooksImageView;
        private CardView rootCardView;

        public Rv_ViewHolder(View itemView) {
            super(itemView);

            //get views from the layout
            featuredBooksTextView = itemView.findViewById(R.id.featured_book_textview);
            featuredBooksImageView = itemView.findViewById(R.id.featured_book_imageview);
            rootCardView = itemView.findViewById(R.id.featured_books_cardview);
            
        }

    }

}
