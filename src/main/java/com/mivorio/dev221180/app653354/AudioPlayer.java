package com.mivorio.dev221180.app653354;

/**
 * The audio service's playback states, as its broadcasts name them.
 */
public final class AudioPlayer {
    public enum PlaybackState {
        Preparing, Stopped, Playing, Paused
    }
}
