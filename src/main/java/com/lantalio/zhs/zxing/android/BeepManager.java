/*
 * Plays a short raw-resource sound and/or vibrates on request, gated by shared preferences and the
 * ringer mode. updatePrefs reads the preferences and lazily builds one prepared MediaPlayer. Each
 * play call releases that player and builds a fresh one to start, so a player must already exist
 * for any sound. Playback errors either finish the activity or drop the player and rebuild it
 * through updatePrefs, and close releases it. The public methods that change mediaPlayer are
 * synchronized on this instance.
 */
package com.lantalio.zhs.zxing.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lantalio.zhs.R;

import java.io.Closeable;
import java.io.IOException;

public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {
    private static final String TAG;
    private static final float BEEP_VOLUME = 0.40F;
    private static final long VIBRATE_DURATION = 200L;
    private final Activity activity;

    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        this.mediaPlayer = null;
        updatePrefs();
    }

    public synchronized void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Beeping requires the play-beep preference (default on) and a normal ringer mode;
        // vibration defaults to off.
        this.playBeep = shouldBeep(prefs, activity);
        this.vibrate = prefs.getBoolean("preferences_vibrate", false);
        // Build the player only when none exists, so repeated calls do not pile up players; the
        // volume keys are pointed at the music stream the beep plays on.
        if (this.playBeep && this.mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            this.mediaPlayer = buildMediaPlayer(activity);
        }
    }

    public synchronized void playBeepSoundAndVibrate(int id, long[] pattern) {
        // Sound plays only if updatePrefs has already built a player; that player is swapped for
        // one loaded from the given resource at volume 0.8.
        if (this.playBeep && this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.mediaPlayer = buildMediaPlayer(activity, id, 0.8f);
            this.mediaPlayer.start();
        }
        ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, -1);
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (this.playBeep && this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = buildMediaPlayer(activity);
            this.mediaPlayer.start();
        }

        if (this.vibrate)
            ((Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);
    }

    private static boolean shouldBeep(SharedPreferences prefs, Context activity) {
        boolean shouldPlayBeep = prefs.getBoolean("preferences_play_beep", true);
        if (shouldPlayBeep) {
            AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Silent and vibrate ringer modes both suppress the beep even when the preference is
            // on.
            if (audioMgr.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                shouldPlayBeep = false;
            }
        }

        return shouldPlayBeep;
    }

    private MediaPlayer buildMediaPlayer(Context activity) {
        return buildMediaPlayer(activity, R.raw.beep);
    }

    private MediaPlayer buildMediaPlayer(Context activity, int file) {
        return buildMediaPlayer(activity, file, BEEP_VOLUME);
    }

    private MediaPlayer buildMediaPlayer(Context activity, int file, float volume) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        try {
            AssetFileDescriptor descriptor = activity.getResources().openRawResourceFd(file);

            // The descriptor is closed in the finally block whether or not setDataSource throws.
            try {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            } finally {
                descriptor.close();
            }

            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException e) {
            Log.w(TAG, e);
            mediaPlayer.release();
            return null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds after playback so the same player could start again from the beginning.
        mp.seekTo(0);
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        // A dead media server finishes the activity; other errors drop this player and let
        // updatePrefs rebuild one. Returning true marks the error handled, so the completion
        // listener is not called.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            activity.finish();
        } else {
            mp.release();
            this.mediaPlayer = null;
            updatePrefs();
        }

        return true;
    }

    @Override
    public synchronized void close() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

    }

    static {
        TAG = "BeepManager";
    }
}
