/*
 * Plays the app's two bundled sounds through a SoundPool on the music stream and tracks the
 * streams it starts. The constructor loads every resource into the pool, playSound starts one by
 * index and records the stream id, stopAll stops and forgets those ids, and close releases the
 * pool. The static ringer check reads the AudioManager that the constructor stores and close
 * clears.
 */
package com.zalrizo.phoneremotecompanion;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.zalrizo.phoneremotecompanion.utils.Apk;

import java.util.ArrayList;

public class SoundManager {

    private final String LOG = "SoundManager";

    public static final int SOUND_FIND_PHONE_ALARM = 0;
    public static final int SOUND_CAMERA_CLICK = 1;
    public static final int SOUNDS_SIZE = 2;
    public static final int DEFAULT_VOLUME = 80;
    public static final int REPEATS_UNLIMITED = 999;

    private SoundPool soundPool;
    private int soundsIds[];
    private Context mCtx;
    private static AudioManager audioManager;
    /**
     * Order must match the SOUND_* constants, since a constant is used as the index into this
     * array and into soundsIds.
     */
    private final int SOUNDS_RES[] = {

            R.raw.snd_alarm,
            R.raw.camera
    };
    private ArrayList<Integer> playedStreams;

    public SoundManager(Context ctx) throws SoundLoaderException {
        mCtx = ctx;

        soundsIds = new int[SOUNDS_SIZE];
        audioManager = (AudioManager)mCtx.getSystemService(Context.AUDIO_SERVICE);

        // Up to SOUNDS_SIZE streams can play at once; the last argument is the sample-rate
        // quality.
        soundPool = new SoundPool(SOUNDS_SIZE, AudioManager.STREAM_MUSIC, 0);

        for(int i=0; i < SOUNDS_SIZE; i++) {
            // The returned id, not the resource id, is what play() needs; loading finishes in the
            // background after this returns.
            soundsIds[i] = soundPool.load(mCtx, SOUNDS_RES[i], 1);

        }

        playedStreams = new ArrayList<>();

    }


    /**
     * vol is a percent, so DEFAULT_VOLUME 80 gives 0.8 per channel; repeats counts total plays, so
     * 1 becomes loop 0 and plays once.
     */
    public void playSound(int sound, int repeats, int vol) throws SoundLoaderException, ArrayIndexOutOfBoundsException {
        Log.d(LOG, "playSound() id: " + sound);

        // check for index out of bounds
        if(sound >= SOUNDS_SIZE)
            throw new ArrayIndexOutOfBoundsException("Sound " + sound + " is out of array!");

        // calculate the volume percent (0...1.0)
        float volume = vol / 100f;

        // rate - 1.0 for default speed
        // the returned stream id is kept so stopAll() can stop it
        int sid = soundPool.play(soundsIds[sound], volume, volume, 0, repeats - 1, 1.0f);

        playedStreams.add(sid);

        Log.d(LOG, "play() for returned id " + sid);
    }

    public void stop(int streamID){
        soundPool.stop(streamID);
    }

    public void stopAll(){
        Log.d(LOG, "stop all sounds");

        for(int i=0; i < playedStreams.size(); i++){
            stop(playedStreams.get(i));
        }

        // Clearing after stopping keeps later calls from stopping ids again.
        playedStreams.clear();
    }

    public void close(){
        Log.d(LOG, "close()");

        if(soundPool != null)
            soundPool.release();

        soundPool = null;
        audioManager = null;
    }

    /**
     * Vibrate is treated as silent; besides returning the result, each branch stores it in
     * Apk.iIsSilentModeActive.
     */
    public static boolean isSilentMode() {
        boolean isSilent = false;
        int ringerMode = audioManager.getRingerMode();

        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                isSilent = true;
                Apk.iIsSilentModeActive = true;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isSilent = true;
                Apk.iIsSilentModeActive = true;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                isSilent = false;
                Apk.iIsSilentModeActive = false;
                break;
            default:
                isSilent = false;
                Apk.iIsSilentModeActive = false;
                break;
        }

        return isSilent;
    }


}
