/*
 * Shows past subscriptions as rows with a name, date, paid status and cancelled-or-expired status,
 * each copied as text from the matching list entry. No context is needed because nothing is loaded
 * or launched from a row.
 */
package com.Renneria.TheDoorStepLibrary.Adaptors;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Objects.PreviousSubscriptionsObject;
import com.Renneria.TheDoorStepLibrary.R;

import java.util.ArrayList;

public class PreviousSubscriptionsAdaptor extends RecyclerView.Adapter<PreviousSubscriptionsAdaptor.Rv_ViewHolder>{

    private ArrayList<PreviousSubscriptionsObject> previousSubscriptionsObjects;

    public PreviousSubscriptionsAdaptor(ArrayList<PreviousSubscriptionsObject> previousSubscriptionsObjects) {
        this.previousSubscriptionsObjects = previousSubscriptionsObjects;
    }

    @NonNull
    @Override
    public Rv_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.previous_subscription_layout,parent,false);
        return new Rv_ViewHolder(view);
    }

    /**
     * Each bind sets all four texts, so a recycled row never shows an old subscription's values.
     */
    @Override
    public void onBindViewHolder(@NonNull Rv_ViewHolder holder, int position) {
        
        //set the texts from subscription object
        holder.name.setText(previousSubscriptionsObjects.get(position).getName());
        holder.date.setText(previousSubscriptionsObjects.get(position).getDate());
        holder.paidStatus.setText(previousSubscriptionsObjects.get(position).getPaidStatus());
        holder.cancelorExpiredStatus.setText(previousSubscriptionsObjects.get(position).getCancelledOrExpiredStatus());


    }

    @Override
    public int getItemCount() {
        return previousSubscriptionsObjects.size();
    }

    /**
     * Holds the four row texts, looked up once when the row layout is inflated.
     */
    class Rv_ViewHolder extends RecyclerView.ViewHolder {

        TextView name,date,paidStatus,cancelorExpiredStatus;

        public Rv_ViewHolder(View itemView) {
            super(itemView);

            //get views from the layout
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            paidStatus = itemView.findViewById(R.id.paid_or_unpaid_textview);
            // The paid and cancelled-or-expired texts are separate views, so each status is styled
            // by the layout, not here.
            cancelorExpiredStatus = itemView.findViewById(R.id.cencel_or_expire_textview);
            
        }

    }

}
