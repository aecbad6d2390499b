/*
 * Shows a blocking screen whose title, description, banner and button come from Firebase Remote
 * Config, or from the app's own string resources when the fetch fails. onCreate sets the layout
 * and starts the fetch. Both the success and the failure path build the same five-key map and pass
 * it to updateRemoteDetails, which fills the views. Back presses are ignored, so the button's link
 * is the only way out offered here.
 */
package com.alsatix.quickgstcalculator.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alsatix.quickgstcalculator.App;
import com.alsatix.quickgstcalculator.BaseActivity;
import com.alsatix.quickgstcalculator.R;

import java.util.HashMap;

public class KillswitchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_killswitch);
        // If starting the fetch throws before a listener is attached, the default texts are shown
        // at once instead.
        try {
            checkForRemoteConfig();
        } catch(Exception e) {
            showDefaultDetails();
        }
    }

    public void checkForRemoteConfig() {
        System.out.println("getting remote config main activity");
        // Because the listener is tied to this activity, it runs on the main thread and is dropped
        // once the activity stops.
        App.getFirebaseRemoteConfig().fetchAndActivate().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("title", App.getFirebaseRemoteConfig().getString("killswitch_title"));
                map.put("desc", App.getFirebaseRemoteConfig().getString("killswitch_description"));
                map.put("banner", App.getFirebaseRemoteConfig().getString("killswitch_banner"));
                map.put("btnText", App.getFirebaseRemoteConfig().getString("killswitch_button_text"));
                map.put("btnLink", App.getFirebaseRemoteConfig().getString("killswitch_button_link"));
                updateRemoteDetails(map);
            } else {
                showDefaultDetails();
            }
        });
    }

    /** The screen's own texts and store link, when Remote Config can't be had. */
    private void showDefaultDetails() {
        HashMap<String, String> map = new HashMap<>();
        map.put("title", getString(R.string.ks_title));
        map.put("desc", getString(R.string.ks_desc));
        map.put("banner", getString(R.string.ks_banner));
        map.put("btnText", getString(R.string.download_now));
        map.put("btnLink", getString(R.string.full_store_link_slash));
        updateRemoteDetails(map);
    }

    /**
     * The map must hold the keys title, desc, banner, btnText and btnLink, and a missing key
     * yields null. Glide loads the banner value into the image view as a URL or path.
     */
    private void updateRemoteDetails(HashMap<String, String> map) {
        ImageView banner = findViewById(R.id.id_banner_killswitch);
        TextView title = findViewById(R.id.id_title_killswitch);
        TextView desc = findViewById(R.id.id_desc_killswitch);
        TextView btn = findViewById(R.id.id_btn_killswitch);

        Glide.with(this).load(map.get("banner")).into(banner);
        title.setText(map.get("title"));
        desc.setText(map.get("desc"));
        btn.setText(map.get("btnText"));
        btn.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(map.get("btnLink")))));
    }


    @Override
    public void onBackPressed() {
        // do nothing on purpose.
    }

}
