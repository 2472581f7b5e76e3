/*
 * Prepares the balloon pop sound. It reads the music stream's current volume as a fraction of its
 * maximum, builds a SoundPool for up to six streams, and starts loading the pop sample. Loading
 * runs asynchronously: soundId is known as soon as load returns, but loaded becomes true only when
 * the pool's completion callback fires.
 */
package app.balloon.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.lanvotix.free.R;

@SuppressWarnings("deprecation")
public class SoundPlayer {

    /**
     * The Sound pool.
     */
    private SoundPool soundPool;
    /**
     * The Volume.
     */
    private float volume;
    /**
     * The Sound id.
     */
    private int soundId;

    /**
     * The Loaded.
     */
    private boolean loaded;

    /**
     * Constructor
     *
     * @param context the context
     */
    public SoundPlayer(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The float cast keeps the division from truncating, so a stream at 5 of a maximum of 15
        // gives about 0.33 rather than 0; the value stays within 0 to 1.
        this.volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Lollipop and later describe the sound with AudioAttributes, here game usage with
        // sonification content; older versions use the legacy constructor below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(6)
                    .build();

        } else {
            // Same six-stream limit, on the music stream; the last argument is the sample-rate
            // quality setting.
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Called back by the pool once a sample finishes loading, which is after load
                // below has already returned.
                loaded = true;
            }
        });

        // Priority 1 is passed for the pop sample; the returned id is what the pool expects when
        // this sample is played.
        this.soundId = this.soundPool.load(context, R.raw.balloon_pop, 1);


    }

}
