package com.quataren.calls.pkg;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

public class Calls extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // R numbers the buttons, sounds and quotes one after another.
        for (int i = 0; i < 25; i++) {
            int sound = R.raw.sound01 + i;
            Button button = findViewById(R.id.button01 + i);
            button.setText(R.string.quote01 + i);
            button.setBackgroundResource(R.drawable.buttonbg);
            button.setOnClickListener(v -> {
                MediaPlayer player = MediaPlayer.create(this, sound);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            });
        }
        findViewById(R.id.link3_btn).setOnClickListener(v -> market("details?id=" + getPackageName()));
        findViewById(R.id.link4_btn).setOnClickListener(v -> market("search?q=pub:Quataren"));
    }

    private void market(String query) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
    }
}
