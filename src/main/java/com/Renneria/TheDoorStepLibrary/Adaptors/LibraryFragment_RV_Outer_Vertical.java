/*
 * Builds the library's vertical list: row 0 is a horizontal strip of featured genres, and every
 * later row is one genre with its own horizontal list of books. Row n shows genre n-1, so
 * getItemCount adds one row for the strip. The featured holder starts a Timer slideshow that
 * scrolls the strip every 5 seconds until the user touches it. The adapter-wide fields
 * slideshowPosition, featuredTouched, featuredRv and slideshowTimer are shared by every featured
 * holder. hideFeaturedBooks and showFeaturedBooks work only after a featured holder has been
 * created, because that is when featuredRv is set.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.BooksListActivity;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Misc.SnapHelperOneByOne;
import com.Renneria.TheDoorStepLibrary.Misc.VariableScrollSpeedLinearLayoutManager;
import com.Renneria.TheDoorStepLibrary.Objects.GenreToBooksObject;
import com.Renneria.TheDoorStepLibrary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LibraryFragment_RV_Outer_Vertical extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Genres for rows 1 and up: list index = adapter position - 1.
     */
    private List<GenreToBooksObject> genreToBooksObjects;
    /**
     * Featured genres for the row-0 strip; onBindViewHolder casts it to ArrayList, so callers must
     * pass an ArrayList.
     */
    private List<GenreToBooksObject> genreToBooksObjectsFeatured;
    private Activity context;
    private View rootView;

    //for slide show anim
    private int slideshowPosition = 0;
    /**
     * Set by the first touch on any featured strip and never reset, so after one touch no
     * slideshow advances again.
     */
    private boolean featuredTouched = false;
    /**
     * The strip of the most recently created featured holder; null until one is created.
     */
    private RecyclerView featuredRv;
    /**
     * The slideshow of the newest featured holder. It is cancelled when a newer holder starts its
     * own, and when this adapter leaves its RecyclerView.
     */
    private Timer slideshowTimer;


    public LibraryFragment_RV_Outer_Vertical(List<GenreToBooksObject> genreToBooksObjects, List<GenreToBooksObject> genreToBooksObjectsFeatured, Activity context, View rootView) {
        this.genreToBooksObjects = genreToBooksObjects;
        this.genreToBooksObjectsFeatured = genreToBooksObjectsFeatured;
        this.context = context;
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.library_fragment_outer_rv_vertical,parent,false);
                return new Rv_ViewHolder(view);

            case 2:
                view = inflater.inflate(R.layout.library_fragment_outer_rv_horizontal_featured,parent,false);
                return new Rv_ViewHolder2(view);
        }

        return new Rv_ViewHolder(null);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 1:
                Rv_ViewHolder rv_viewHolder = (Rv_ViewHolder) holder;

                // A new inner adapter is built on every bind, passing that genre's books, the
                // Activity and rootView.
                rv_viewHolder.rv.setAdapter(new LibraryFragment_RV_Outer_Horizontal(genreToBooksObjects.get(position-1).getBooks(),context,rootView));
                rv_viewHolder.genre.setText(genreToBooksObjects.get(position-1).getGenre());

                //show the "more" button if there are more than 12 books, otherwise hide it.
                if (genreToBooksObjects.get(position-1).getBooks().size() > 12){
                    rv_viewHolder.more.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE, not GONE, so the row keeps the space of the hidden button.
                    rv_viewHolder.more.setVisibility(View.INVISIBLE);
                }

                //set the genre index as tag on the clickable view in order to know which genre it is when clicked
                rv_viewHolder.more.setTag(position-1);
                break;

            case 2:
                Rv_ViewHolder2 rv_viewHolder2 = (Rv_ViewHolder2) holder;

                // The strip's adapter is recreated on each bind of row 0, always from the full
                // featured list.
                rv_viewHolder2.rv.setAdapter(new LibraryFragment_RV_Outer_Horizontal_Featured((ArrayList<GenreToBooksObject>) genreToBooksObjectsFeatured,context));

                break;
        }



    }

    @Override
    public int getItemCount() {
        // Example: 3 genres give 4 rows, 0 (featured) plus 1–3 (genre indexes 0–2).
        return genreToBooksObjects.size()+1;
    }

    public void hideFeaturedBooks(){
        // Throws if no featured holder has been created yet, because featuredRv is still null.
        featuredRv.setVisibility(View.GONE);
    }


    public void showFeaturedBooks(){
        featuredRv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Stops the slideshow so its Timer thread does not keep posting scrolls after the list is
        // gone.
        if (slideshowTimer != null) slideshowTimer.cancel();
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 is the featured strip (type 2); every other position is a genre row
        // (type 1).
        if (position==0){
            return  2;
        }
        return 1;

    }

    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        TextView genre, more;
        RecyclerView rv;

        public Rv_ViewHolder(View itemView) {
            super(itemView);
            rv = itemView.findViewById(R.id.inner_rv_horizontal);
            // Set once per holder; only the adapter is swapped on each bind.
            rv.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

            genre = itemView.findViewById(R.id.genre);

            more = itemView.findViewById(R.id.more);

            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //start the button click animation
                    v.startAnimation(MyApplicationClass.buttonClick50);

                    //open a new activity with all books of the genre.
                    Intent intent = new Intent(context, BooksListActivity.class);
                    // The tag set in onBindViewHolder chooses the genre, so the listener can be
                    // created once and still open the right books after recycling.
                    intent.putParcelableArrayListExtra("booksList",(ArrayList<? extends Parcelable>) genreToBooksObjects.get((Integer) v.getTag()).getBooks());
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_left,R.anim.fakeanim);

                }
            });

        }
    }

    class Rv_ViewHolder2 extends RecyclerView.ViewHolder {

        RecyclerView rv;

        public Rv_ViewHolder2(View itemView) {
            super(itemView);

            rv = itemView.findViewById(R.id.rv);
            rv.setLayoutManager(new VariableScrollSpeedLinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));

            new SnapHelperOneByOne().attachToRecyclerView(rv);

            //slide show logic
            if (genreToBooksObjectsFeatured.size() > 1) {
                // The slideshow runs only with two or more featured genres. The Timer ticks on its
                // own thread, first immediately and then every 5000 ms, and each tick is posted to
                // the UI thread.
                final Timer timer = new Timer();
                // Cancels an older holder's Timer before this one takes over, so only one
                // slideshow runs.
                if (slideshowTimer != null) slideshowTimer.cancel();
                slideshowTimer = timer;
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        rv.post(() -> {
                            //only slide if user hasnt touched recylerview yet. Otherwise just stop the timer
                            if (!featuredTouched){
                                // Counts up by one per tick and wraps back to 0 after the last
                                // featured genre.
                                if (slideshowPosition == genreToBooksObjectsFeatured.size() - 1) {
                                    slideshowPosition = 0;
                                } else {
                                    slideshowPosition++;
                                }
                                // Example with 3 featured genres: starting at 0, the first tick
                                // (run immediately) scrolls to 1, then 2, then wraps to 0.
                                rv.smoothScrollToPosition(slideshowPosition);
                            }else {
                                // Cancels this holder's own Timer; a newer holder's slideshow also
                                // stops on its first tick because featuredTouched stays true.
                                timer.cancel();
                            }
                        });
                    }
                }, 0L, 5000L);
            }


            // Overwrites any earlier strip, so hide/show act on the newest featured holder.
            featuredRv = rv;

            rv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    featuredTouched = true;
                    // Returning false leaves the event unconsumed, so the strip still scrolls and
                    // snaps under the finger.
                    return false;
                }
            });

        }
    }
}
