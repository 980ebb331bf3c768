/*
 * Exercises SoundManager against Robolectric's SoundPool shadow, which the test reaches by
 * reflection on the private soundPool field. Playback is checked per raw resource: a volume given
 * as a percentage, a repeat count turned into SoundPool's loop count, an index past the list that
 * throws, and close() called twice. Silent-mode detection follows the AudioManager ringer mode and
 * copies its answer into Apk.
 */
package com.zalrizo.phoneremotecompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalrizo.phoneremotecompanion.utils.Apk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private static ShadowSoundPool pool(SoundManager manager) throws Exception {
        // The field is looked up by its name as a string, so renaming soundPool in SoundManager
        // breaks this helper at run time, not at compile time.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(manager));
    }

    @Test
    public void playsBothSoundsWithVolumeAndLoop() throws Exception {
        SoundManager manager = new SoundManager(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = pool(manager);

        manager.playSound(SoundManager.SOUND_FIND_PHONE_ALARM, 3, 80);
        manager.playSound(SoundManager.SOUND_CAMERA_CLICK, 1, SoundManager.DEFAULT_VOLUME);

        List<ShadowSoundPool.Playback> alarm = pool.getResourcePlaybacks(R.raw.snd_alarm);
        assertEquals(1, alarm.size());
        // A volume of 80 arrives as 0.8, so the percentage is divided by 100.
        assertEquals(0.8f, alarm.get(0).leftVolume, 0.0001f);
        // A repeat count of 3 gives loop 2, because SoundPool's loop counts the extra plays after
        // the first one.
        assertEquals(2, alarm.get(0).loop);
        List<ShadowSoundPool.Playback> click = pool.getResourcePlaybacks(R.raw.camera);
        assertEquals(1, click.size());
        // A count of 1 gives loop 0, which is a single play.
        assertEquals(0, click.get(0).loop);

        manager.stopAll();
        manager.close();
        // A second close() must not throw.
        manager.close();
    }

    @Test
    public void indexPastTheListThrows() throws Exception {
        SoundManager manager = new SoundManager(RuntimeEnvironment.getApplication());
        try {
            manager.playSound(SoundManager.SOUNDS_SIZE, 1, 50);
            fail("index past the list was played");
        } catch (ArrayIndexOutOfBoundsException expected) {
            assertFalse(pool(manager).wasResourcePlayed(R.raw.snd_alarm));
            assertFalse(pool(manager).wasResourcePlayed(R.raw.camera));
        }
    }

    @Test
    public void silentModeFollowsRingerAndMirrorsIntoApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SoundManager(context);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(SoundManager.isSilentMode());
        assertTrue(Apk.iIsSilentModeActive);

        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(SoundManager.isSilentMode());
        assertFalse(Apk.iIsSilentModeActive);

        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Vibrate counts as silent, the same as RINGER_MODE_SILENT.
        assertTrue(SoundManager.isSilentMode());
        assertTrue(Apk.iIsSilentModeActive);
    }
}
