/*
 * Lists subscription packages and labels each one's button from the active package ID given to the
 * constructor. When an ID is given, the matching package reads "Subscribed" and the others read
 * "Change". With no ID the button keeps its layout text. A tap reads the button text back to
 * decide what to do: only "Subscribe" asks MySubscriptionsActivity to confirm the package.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.MySubscriptionsActivity;
import com.Renneria.TheDoorStepLibrary.Objects.PackageObject;
import com.Renneria.TheDoorStepLibrary.R;

import java.util.ArrayList;

public class PackagesAdaptor extends RecyclerView.Adapter<PackagesAdaptor.Rv_ViewHolder>{

    private ArrayList<PackageObject> packageObjects;
    private Activity context;
    /**
     * True exactly when the constructor got a non-null activePackageID, and fixed for the
     * adapter's lifetime.
     */
    private boolean currentAnySubscription = false;
    private String activePackageID ;

    public PackagesAdaptor(ArrayList<PackageObject> packageObjects, Activity context, String activePackageID) {
        this.packageObjects = packageObjects;
        this.context = context;
        this.activePackageID = activePackageID;
        if (activePackageID != null){
            currentAnySubscription = true;
        }
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.package_layout,parent,false);
        return new Rv_ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Rv_ViewHolder holder, final int position) {

        // set the texts from package object
        holder.name.setText(packageObjects.get(position).getName());
        holder.validity.setText(packageObjects.get(position).getValidity());
        holder.borrowInfo.setText(packageObjects.get(position).getBorrowInfo());
        holder.price.setText(packageObjects.get(position).getPrice());

        ////////////set button text//////////
        // check if the user already has an existing subscription
        if (currentAnySubscription){

            // if the already subscribed package matches this package, change button text to subscribed
            if (packageObjects.get(position).getID().equals(activePackageID)){
                holder.subscribeButtonTextView.setText("Subscribed");
            }
            // else change text to "Change".
            else {
                holder.subscribeButtonTextView.setText("Change");
            }

        }

        // The button text acts as the state, so the three labels here must match the ones set
        // above exactly.
        holder.subscribeButtonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check if "Subscribed"
                if (!holder.subscribeButtonTextView.getText().equals("Subscribed")){

                    //start the button click animation
                    v.startAnimation(MyApplicationClass.buttonClick70);

                    // if "Subscribe", show the dialog box for confirmation of subscriptions.
                    if (holder.subscribeButtonTextView.getText().equals("Subscribe")){
                        ((MySubscriptionsActivity)context).askConfirmSubscribe(packageObjects.get(position).getID());
                    }

                    // if "Change"
                    else if (holder.subscribeButtonTextView.getText().equals("Change")){

                    }

                }

            }
        });

    }




    @Override
    public int getItemCount() {
        return packageObjects.size();
    }

    /**
     * Holds the four package texts plus the button layout and its label text.
     */
    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        TextView name, validity, borrowInfo, price, subscribeButtonTextView;
        private final RelativeLayout subscribeButtonRl;

        public Rv_ViewHolder(View itemView) {
            super(itemView);

            //get views from the layout
            name = itemView.findViewById(R.id.name);
            validity = itemView.findViewById(R.id.validity);
            borrowInfo = itemView.findViewById(R.id.borrow_info);
            price = itemView.findViewById(R.id.price);
            subscribeButtonRl = itemView.findViewById(R.id.subscribe_button_rl);
            subscribeButtonTextView = itemView.findViewById(R.id.subscribe_button_textview);
            
        }

    }

}
