/*
 * Shows a start screen whose next button stores a "deleteBooks" value locally, opens MainActivity
 * with "openNotification" set to "no", and finishes so back does not return here.
 */
package com.Renneria.TheDoorStepLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Renneria.TheDoorStepLibrary.Misc.Common_Util;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;

public class GetStarted extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        RelativeLayout nextButtonRl = findViewById(R.id.next_button_rl);

        nextButtonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local save runs before the click animation and navigation, so the value is
                // stored even though this screen closes right away.
                new Common_Util().saveUserDataLocally(GetStarted.this,"deleteBooks","Aaloche");
                v.startAnimation(MyApplicationClass.buttonClick70);
                startActivity(new Intent(GetStarted.this,MainActivity.class).putExtra("openNotification","no"));
                overridePendingTransition(R.anim.slide_left,R.anim.fakeanim);
                finish();
            }
        });
    }
}
