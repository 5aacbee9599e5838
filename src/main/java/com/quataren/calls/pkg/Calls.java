/*
 * Shows 25 buttons, each labelled with a quote, that play their own raw sound when tapped, plus
 * two buttons that open market pages. Long-pressing a sound button opens a context menu, and
 * onCreateContextMenu stores that button in held. Choosing the ringtone item then copies the held
 * button's sound to external storage, adds it to the media store and makes it the default
 * ringtone. The tap handler and the ringtone step both find a button's sound by its offset from
 * the first button and the first sound.
 */
package com.quataren.calls.pkg;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Calls extends Activity {
    private Button held;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // R numbers the buttons, sounds and quotes one after another.
        for (int i = 0; i < 25; i++) {
            // Each listener captures its own copy, so button i always plays sound i; for i = 16,
            // button01 + 16 plays sound01 + 16.
            int sound = R.raw.sound01 + i;
            Button button = findViewById(R.id.button01 + i);
            button.setText(R.string.quote01 + i);
            button.setBackgroundResource(R.drawable.buttonbg);
            button.setOnClickListener(v -> {
                // Each tap makes a new player, so quick taps overlap rather than restart, and the
                // completion listener releases each player when its playback ends.
                MediaPlayer player = MediaPlayer.create(this, sound);
                player.setOnCompletionListener(MediaPlayer::release);
                player.start();
            });
            registerForContextMenu(button);
        }
        findViewById(R.id.link3_btn).setOnClickListener(v -> market("details?id=" + getPackageName()));
        findViewById(R.id.link4_btn).setOnClickListener(v -> market("search?q=pub:Quataren"));
    }

    private void market(String query) {
        // The market scheme goes to whichever activity handles it; if none does, startActivity
        // throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.context_menu, menu);
        // held must be set here, because onContextItemSelected reads it to learn which button was
        // long-pressed.
        held = (Button) v;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.ringtone) {
            return super.onContextItemSelected(item);
        }
        // Uses the same offset as onCreate, so holding button01 + 6 gives sound01 + 6.
        int sound = R.raw.sound01 + held.getId() - R.id.button01;
        File dir = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones");
        File file = new File(dir, getResources().getResourceEntryName(sound) + ".wav");
        // The directory is made before the copy so the target path exists; if it already exists,
        // mkdirs returns false and the result is ignored.
        dir.mkdirs();
        try (InputStream in = getResources().openRawResource(sound)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // If the copy fails, the method returns false and the ringtone is not changed.
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, held.getText().toString());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        // The URI returned by the insert becomes the default ringtone, and its title is the
        // button's quote.
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
        return true;
    }
}
