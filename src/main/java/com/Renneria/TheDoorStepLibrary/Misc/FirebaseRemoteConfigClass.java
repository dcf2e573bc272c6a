/*
 * Configures the shared Firebase Remote Config instance. It sets a fetch timeout, registers in-app
 * defaults for service endpoints and a few other keys, then fetches server values and activates
 * them once the fetch succeeds. Any key with no activated server value falls back to the default
 * from this map.
 */
package com.Renneria.TheDoorStepLibrary.Misc;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class FirebaseRemoteConfigClass {

    public static void setRemoteConfig(){
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // setFetchTimeoutInSeconds caps how long a fetch may wait for the network (3600 s, one
        // hour); it is not the minimum interval between fetches.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(3600)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

        HashMap<String,Object> map = new HashMap<>();
        map.put("GenreBooksURL","https://app-host.example/TheDoorstepLibrary/GetBooks.php");
        map.put("UserURL","https://app-host.example/TheDoorstepLibrary/UserService.php");
        map.put("BookingURL","https://app-host.example/TheDoorstepLibrary/BookingService.php");
        map.put("SubscriptionURL","https://www.app-host.example/TheDoorstepLibrary/SubscriptionService.php");
        map.put("TermsandconditionsURL","https://www.app-host.example/");
        map.put("clearBooks","Aaloche");
        map.put("helpAndSupportURL","https://www.app-host.example/TheDoorstepLibrary/Files/Data/helpandsupport.html");
        map.put("requestBookUrl","https://docs.google.com/forms/d/e/FORM_ID_PLACEHOLDER/viewform?usp=sf_link");
        map.put("lendBookUrl","https://www.app-host.example/TheDoorstepLibrary/UploadLenders.php");

        remoteConfig.setDefaultsAsync(map);

        // Fetched values stay invisible to getters until activate() runs, so activation is chained
        // to success; if the fetch fails, nothing new is activated.
        remoteConfig.fetch().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                remoteConfig.activate();
            }
        });
    }

}
