/*
 * Shows a short row of book covers with title and author, up to 12 of them. Tapping a cover opens
 * OpenBookActivity with the book as "bookData". On Lollipop and later it also passes the cover's
 * on-screen centre as "x" and "y" with animate true and the book_open transition; older devices
 * get animate false and slide_left. Cover loads are cleared when a holder is recycled.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.OpenBookActivity;
import com.Renneria.TheDoorStepLibrary.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.util.List;

public class LibraryFragment_RV_Outer_Horizontal extends RecyclerView.Adapter<LibraryFragment_RV_Outer_Horizontal.Rv_ViewHolder> {


    private List<Books> books;
    private Activity context;
    private View rootView;

    /**
     * rootView is stored as given. Binding and clicks use only books and context.
     */
    public LibraryFragment_RV_Outer_Horizontal(List<Books> books, Activity context, View rootView) {
        this.books = books;
        this.context = context;
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_fragment_outer_rv_horizontal, parent, false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Rv_ViewHolder holder, final int position) {

        holder.title.setText(books.get(position).getTitle());
        holder.author.setText(books.get(position).getAuthor());

        Glide.with(context)
                .load(books.get(position).getCoverImage())
                .priority(Priority.IMMEDIATE)
                .into(holder.coverImage);


        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The press animation starts on the tapped view before the new activity is
                // launched.
                view.startAnimation(MyApplicationClass.buttonClick70);

                Intent intent = new Intent(context, OpenBookActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The centre is the top-left corner plus half the size. A cover at (100, 400)
                    // that is 200 by 300 pixels sends x=200 and y=550.
                    intent.putExtra("x", location[0] + view.getWidth() / 2);
                    intent.putExtra("y", location[1] + view.getHeight() / 2);
                    intent.putExtra("animate", true);
                    intent.putExtra("bookData", books.get(position));
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.book_open, R.anim.fakeanim);
                } else {
                    intent.putExtra("animate", false);
                    intent.putExtra("bookData", books.get(position));
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_left, R.anim.fakeanim);
                }
            }
        });


    }

    @Override
    public void onViewRecycled(@NonNull Rv_ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the Glide request for a recycled holder, so a pending load cannot land on a cover
        // now showing another book.
        Glide.with(context).clear(holder.coverImage);
    }


    /**
     * The count is capped at 12. With 20 books only the first 12 positions are bound, 5 books give
     * 5 rows, and an empty list gives none.
     */
    @Override
    public int getItemCount() {
        //Show at most 12 books
        return books.size() < 12 ? books.size() : 12;

    }

    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        TextView title, author;
        ImageView coverImage;

        public Rv_ViewHolder(View view) {
            super(view);
            // The IDs match books_list_layout's title, author and cover, but are inflated here
            // from library_fragment_outer_rv_horizontal.
            title = view.findViewById(R.id.book_title);
            author = view.findViewById(R.id.book_author);
            coverImage = view.findViewById(R.id.book_cover);
        }
    }

}
