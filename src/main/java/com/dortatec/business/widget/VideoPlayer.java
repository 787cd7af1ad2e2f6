/*
 * Holds at most one MediaPlayer. prepare releases any earlier player, builds a new one, and
 * prepares it asynchronously; onPrepared then starts playback by itself. Each control method does
 * nothing, or returns false or 0, while no player exists, as before the first prepare or after
 * release. The player is created inside prepare, so setSurface and setVolume only take effect once
 * prepare has been called.
 */
package com.dortatec.business.widget;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * The media engine that the full-screen video player of the feature preview plays through:
 * Android's MediaPlayer, started as soon as it is prepared.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;

    public void prepare(String url) throws IOException {
        // Releasing first means a second prepare does not leave the earlier player holding its
        // decoder and data source.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setDataSource(url);
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback begins here on its own; start is for resuming after pause.
        mp.start();
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(long time) {
        if (mediaPlayer != null) {
            // MediaPlayer takes milliseconds as an int, so the long is narrowed.
            mediaPlayer.seekTo((int) time);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * Without a player the surface is not stored, so it has to be set again after each prepare.
     */
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
