/*
 * Holds static audio state shared across the app. AudioServiceReceiver takes playback-state
 * broadcasts, and when the state is Paused while waitingForAudioItem is set, it stores the
 * broadcast's parcelable item in currentAudioItem and clears the flag. The flag must be set before
 * the pause broadcast arrives, or no item is captured.
 */
package com.mivorio.dev221180.app653354;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
    static boolean waitingForAudioItem = false;

    // Class to receive audio playback broadcasts
    static public class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                // detect change in playback state: if new state = Paused and waiting for audioItem result, capture the AudioItem
                AudioPlayer.PlaybackState playbackState = AudioPlayer.PlaybackState.valueOf(intent.getStringExtra(""));
                // valueOf throws if the extra is missing or names no PlaybackState constant.
                switch (playbackState) {
                    case Preparing:
                    case Stopped:
                    case Playing:
                        break;
                    case Paused:
                        // The capture is one-shot: clearing the flag keeps later pauses from
                        // replacing the stored item.
                        if (waitingForAudioItem) {
                            InterstitialHelperBase.currentAudioItem = intent.getParcelableExtra("");
                            waitingForAudioItem = false;
                        }
                        break;
                }
            }
        }
    }

    // Audio service state
    static AudioServiceReceiver audioReceiver = null;
    /**
     * Stays null until a Paused broadcast arrives while waiting; otherwise the previous item is
     * kept.
     */
    static AudioItem currentAudioItem = null;


}
