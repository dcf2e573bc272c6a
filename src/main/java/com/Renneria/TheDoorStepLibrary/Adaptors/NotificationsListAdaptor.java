/*
 * Lists notifications with a title, description and image, and routes a tap by the notification's
 * type string. "Book" looks up the book by the redirect ID on a background thread and opens
 * OpenBookActivity. "Packages" opens MySubscriptionsActivity, and "Bookings" restarts MainActivity
 * with the book vault requested and finishes the current screen. Any other type does nothing
 * beyond the click animation.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.DatabaseClases.Books;
import com.Renneria.TheDoorStepLibrary.MainActivity;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.MySubscriptionsActivity;
import com.Renneria.TheDoorStepLibrary.Objects.NotificationObject;
import com.Renneria.TheDoorStepLibrary.OpenBookActivity;
import com.Renneria.TheDoorStepLibrary.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class NotificationsListAdaptor extends RecyclerView.Adapter<NotificationsListAdaptor.Rv_ViewHolder>{

    private ArrayList<NotificationObject> notificationObjects;
    /**
     * Needed as an Activity for overridePendingTransition and finish in the click handler.
     */
    private Activity context;

    public NotificationsListAdaptor(ArrayList<NotificationObject> notificationObjects, Activity context) {
        this.notificationObjects = notificationObjects;
        this.context = context;
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.notification_layout,parent,false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Rv_ViewHolder holder, int position) {

        // set the texts from notification
        holder.title.setText(notificationObjects.get(position).getTitle());
        holder.description.setText(notificationObjects.get(position).getDescription());

        // set notification image
        Glide.with(context).load(notificationObjects.get(position).getImageLink()).into(holder.notificationImage);

        ////////////set click listener////////////

        holder.rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //start the button click animation
                v.startAnimation(MyApplicationClass.buttonClick70);

                // start relevant intents according to notification type
                switch (notificationObjects.get(position).getType()){

                    // if book. open the referenced book.
                    case "Book": {
                        // The redirect field carries the book ID for "Book" notifications; the
                        // tapped view is passed for the reveal origin.
                        getBookDetails(notificationObjects.get(position).getRedirect(),v);
                        break;
                    }

                    // if packages. open the my subscription activity
                    case "Packages": {
                        context.startActivity(new Intent(context,MySubscriptionsActivity.class));
                        context.overridePendingTransition(R.anim.slide_up,R.anim.fakeanim);
                        break;
                    }

                    // if bookings. restart main activity with the book vault requested.
                    case "Bookings": {
                        context.startActivity(new Intent(context,MainActivity.class).putExtra("bookVault",true));
                        context.overridePendingTransition(R.anim.fakeanim,R.anim.slide_down);
                        // Finishing here leaves the restarted MainActivity in place of this
                        // screen, with the slide_down exit.
                        context.finish();
                        break;
                    }
                }


            }
        });

    }

    /**
     * Runs the database lookup off the UI thread, then builds the OpenBookActivity intent with the
     * book and, on Lollipop and later, the screen centre of the tapped view.
     */
    private void getBookDetails(String bookID, View v) {

        //starting a new Thread to make the database query
        Thread thread = new Thread() {
            @Override
            public void run() {

                Books book = MyApplicationClass.db.booksDAO().getSpecificBookFromID(bookID);

                Intent intent = new Intent(context, OpenBookActivity.class);

                intent.putExtra("bookData",book);

                // get the center of the clicked view
                int cx = v.getWidth() / 2;
                int cy = v.getHeight() / 2;

                // Example on API 21+: a 400x120 view at screen (0, 600) sends x=200, y=660 with
                // animate=true and the book_open transition; older devices send animate=false and
                // slide in from the left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

                    //get the click position.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    intent.putExtra("x", location[0]+cx);
                    intent.putExtra("y", location[1]+cy);
                    //pass whether to animate or not
                    intent.putExtra("animate",true);

                    intent.putExtra("bookData",book);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.book_open,R.anim.fakeanim);

                }else {

                    intent.putExtra("animate",false);

                    intent.putExtra("bookData",book);
                    context.startActivity(intent);
                    context.overridePendingTransition(R.anim.slide_left,R.anim.fakeanim);

                }

            }
        };
        thread.start();
    }




    @Override
    public int getItemCount() {
        return notificationObjects.size();
    }

    /**
     * Holds the root layout that takes clicks, the two texts and the image of one notification
     * row.
     */
    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootRl;
        TextView title,description;
        ImageView notificationImage;

        public Rv_ViewHolder(View itemView) {
            super(itemView);

            //get views from the layout
            rootRl = itemView.findViewById(R.id.root_rl);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            notificationImage = itemView.findViewById(R.id.notification_imageview);
            
        }

    }

}
