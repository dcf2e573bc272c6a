/*
 * Shows BookWithGenres entries as cards with title, author, description, a cover loaded through
 * Glide and a row of genre tags. Binding rebuilds the tag row from the entry's genre list. Tapping
 * a card opens OpenBookActivity with the book as the "bookData" extra, animate set to false and a
 * slide_left transition.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.CustomViews.GenreTagsCustomView;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.BookWithGenres;
import com.Renneria.TheDoorStepLibrary.DatabaseClases.Genres;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.OpenBookActivity;
import com.Renneria.TheDoorStepLibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.ArrayList;
import java.util.List;

public class BooksListAdaptor extends RecyclerView.Adapter<BooksListAdaptor.Rv_ViewHolder> {

    private ArrayList<BookWithGenres> booksWithGenresList;
    private Activity context;
    /**
     * The _2sdp dimension converted to pixels once in the constructor, then passed to every genre
     * tag after the first.
     */
    private int margin2sdp;

    public BooksListAdaptor(ArrayList<BookWithGenres> booksWithGenresList, Activity context) {
        this.booksWithGenresList = booksWithGenresList;
        this.context = context;
        margin2sdp = context.getResources().getDimensionPixelSize(R.dimen._2sdp);
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.books_list_layout, parent, false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Rv_ViewHolder holder, final int position) {

        holder.title.setText(booksWithGenresList.get(position).getBook().getTitle());
        holder.author.setText(booksWithGenresList.get(position).getBook().getAuthor());
        holder.description.setText(booksWithGenresList.get(position).getBook().getDescription());


        // IMMEDIATE priority puts covers ahead of other Glide loads. Loading into a recycled
        // ImageView replaces that view's earlier Glide request.
        Glide.with(context)
                .load(booksWithGenresList.get(position).getBook().getCoverImage())
                .priority(Priority.IMMEDIATE)
                .into(holder.coverImage);


        List<Genres> genre = booksWithGenresList.get(position).getGenre();
        // Recycled holders still hold the previous row's tags, so they are removed first;
        // otherwise tags would pile up across binds.
        holder.genreTagsLinearLayout.removeAllViews();

        // Only the first tag goes without the margin. With genres [A, B, C], A gets none, and B
        // and C each get margin2sdp as spacing.
        for (int i = 0; i < genre.size(); i++) {
            boolean addMargin;
            if (i == 0)
                addMargin = false; //if 0 position
            else
                addMargin = true;

            GenreTagsCustomView view = new GenreTagsCustomView(context, genre.get(i).getGenre(), addMargin, margin2sdp);
            holder.genreTagsLinearLayout.addView(view);
        }


        holder.rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(MyApplicationClass.buttonClick70);

                // animate is false here, so OpenBookActivity gets no x/y origin extras, and
                // slide_left is used as the enter animation.
                Intent intent = new Intent(context, OpenBookActivity.class);
                intent.putExtra("animate", false);
                intent.putExtra("bookData", booksWithGenresList.get(position).getBook());
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.slide_left, R.anim.fakeanim);
            }
        });


    }


    @Override
    public int getItemCount() {
        // One card per entry, with no cap.
        return booksWithGenresList.size();

    }

    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootRl;
        TextView title, author, description;
        ImageView coverImage;
        LinearLayout genreTagsLinearLayout;

        public Rv_ViewHolder(View view) {
            super(view);

            // The whole card's root layout is what receives the click.
            rootRl = view.findViewById(R.id.root_rl74);
            title = view.findViewById(R.id.book_title);
            author = view.findViewById(R.id.book_author);
            description = view.findViewById(R.id.book_description);
            coverImage = view.findViewById(R.id.book_cover);
            genreTagsLinearLayout = view.findViewById(R.id.genre_tags_linear_layout);

        }
    }

}
