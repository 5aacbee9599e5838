/*
 * Runs the Calls activity under Robolectric and checks its three behaviours. Each sound button
 * plays its matching raw resource and releases the player once playback ends. Both link buttons
 * start market view intents. The ringtone context item copies the held sound to the ringtones
 * folder and changes the default ringtone. Before each test, the setup also checks that the
 * package's launch intent opens Calls.
 */
package com.quataren.calls.pkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    private Calls calls;

    @Before
    public void startFromTheLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.quataren.calls.pkg");
        // Fails early if the launcher would open a different activity.
        assertEquals(Calls.class.getName(), launch.getComponent().getClassName());
        calls = Robolectric.buildActivity(Calls.class, launch).setup().get();
    }

    @Test
    public void eachSoundButtonPlaysItsOwnSoundAndReleasesItWhenDone() {
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Gives every data source empty media info, so the shadow player accepts any sound without
        // real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Keeps the shadow of the player created last; the one-element array lets the lambda
        // assign it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        // Checks both the first button and a later one, so a wrong offset would play the wrong
        // resource.
        for (int i : new int[] {0, 16}) {
            calls.findViewById(R.id.button01 + i).performClick();
            assertEquals(DataSource.toDataSource("android.resource://com.quataren.calls.pkg/" + (R.raw.sound01 + i)),
                    player[0].getDataSource());
            // Running the delayed tasks lets the simulated playback finish; this fires the
            // completion listener, which releases the player and leaves it in END.
            ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
            assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        }
    }

    @Test
    public void linkButtonsOpenTheMarket() {
        int[] links = {R.id.link3_btn, R.id.link4_btn};
        String[] pages = {"details?id=com.quataren.calls.pkg", "search?q=pub:Quataren"};
        for (int i = 0; i < 2; i++) {
            calls.findViewById(links[i]).performClick();
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + pages[i]));
            // filterEquals compares the action, the data and the other fields used to resolve an
            // intent, but not the extras.
            assertTrue(view.filterEquals(shadowOf(calls).getNextStartedActivity()));
        }
    }

    @Test
    public void ringtoneItemMakesTheHeldSoundTheRingtone() throws Exception {
        Uri before = ringtone();
        for (String sound : new String[] {"07", "22"}) {
            // The long click opens the context menu, which sets held; sound "07" maps to button01
            // + 6.
            calls.findViewById(R.id.button01 + Integer.parseInt(sound) - 1).performLongClick();
            assertTrue(calls.onContextItemSelected(new RoboMenuItem(R.id.ringtone)));
            // The left argument is read before before is reassigned, so the second pass compares
            // against the ringtone set by the first.
            assertNotEquals(before, before = ringtone());
            String copy = Environment.getExternalStorageDirectory() + "/media/audio/ringtones/sound" + sound + ".wav";
            // The copy must match the source file byte for byte; the source path is relative to
            // the test's working directory.
            assertArrayEquals(Files.readAllBytes(Paths.get("res/raw/sound" + sound + ".wav")),
                    Files.readAllBytes(Paths.get(copy)));
        }
        // Any other item id goes to the superclass, which returns false here, so the ringtone must
        // stay as the last pass set it.
        assertFalse(calls.onContextItemSelected(new RoboMenuItem(R.id.link3_btn)));
        assertEquals(before, ringtone());
    }

    private Uri ringtone() {
        // Reads the current default ringtone URI from system settings.
        return RingtoneManager.getActualDefaultRingtoneUri(calls, RingtoneManager.TYPE_RINGTONE);
    }
}
