/*
 * Plays alerts: playAlarm vibrates and rings the default notification sound, playTone plays a
 * sound loaded into a SoundPool, and both skip playback within 300 ms of the last call to either.
 * init must run before playTone or playSound, since it creates soundPool.
 */
package cn.dorredor.lawyer.util2;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Vibrator;

import cn.dorredor.lawyer.R;

/**
 * 播放声音
 */
public class SoundPlayer {

    public static SoundPlayer instance = null;

    static Context appContext;

    public static SoundPool soundPool;
    private static Vibrator vibrator;
    private static Ringtone ringtone;

    // 上次播放时间
    private static long lastPlayTime;

    /**
     * Alternating wait and vibrate durations in milliseconds.
     */
    private static long[] vibratePattern = new long[]{100, 400, 100, 400};

    public static SoundPlayer init(Context context) {
        if (instance == null) instance = new SoundPlayer();

        appContext = context;

        // Each call to init builds a new pool, replacing any earlier one and its loaded sound.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        //加载声音资源
        soundPool.load(appContext, R.raw.sound1, 1);

        return instance;
    }

    // 震动并播放系统通知铃声
    public static void playAlarm(Context context) {
        long currentTime = System.currentTimeMillis();
        // lastPlayTime starts at zero, so the first call always passes the check.
        long deltaTime = currentTime - lastPlayTime;

        if (deltaTime > 300) {
            if (vibrator == null) vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(vibratePattern, -1); // 震动

            if (ringtone == null) ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            ringtone.play(); // 铃声
        }

        // Updated even when playback was skipped, so calls 200 ms apart keep suppressing each
        // other indefinitely.
        lastPlayTime = currentTime;
    }

    // 提示音
    public void playTone() {
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - lastPlayTime;

        if (deltaTime > 300) {
            // Plays sound id 1, the id of the one sound that init loads.
            soundPool.play(1, 1f, 1f, 0, 0, 1);
        }

        lastPlayTime = currentTime;
    }

    /**
     * Unlike playTone, this neither checks nor updates the throttle.
     */
    public void playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
}
