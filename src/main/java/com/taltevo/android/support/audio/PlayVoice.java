package com.taltevo.android.support.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays one voice clip at a time: a URL, or a file name in the voice folder.
 */
public class PlayVoice {
    private final Context mContext;
    private final String mVoiceDir;
    private MediaPlayer mPlayer;

    public PlayVoice(Context context, String voiceDir) {
        mContext = context.getApplicationContext();
        mVoiceDir = voiceDir;
    }

    public void play(String source) {
        quit();
        String path = source.contains("://") ? source : new File(mVoiceDir, source).getAbsolutePath();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mContext, android.net.Uri.parse(path));
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            quit();
        }
    }

    /** Stops and releases the clip playing, if any. */
    public void quit() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
