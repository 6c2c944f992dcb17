/*
 * Robolectric tests for the pieces the gallery screens share: the decode format Glide is
 * configured with, the texture limits a hardware draw records and image loading then scales to,
 * the grid dropping its adapter on destroy, and the audio receiver's handling of playback states.
 * TextureLimits keeps its limits in static fields, which outlive a single test, so the @After
 * method puts both back to 0 to stop one test's limits from reaching the next.
 */
package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;

/** The parts the screens are joined with: Glide module, texture limits, grid, audio receiver. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void forgetTextureLimits() {
        TextureLimits.maxWidth = 0;
        TextureLimits.maxHeight = 0;
    }

    @Test
    public void glideTakesTheManifestModuleAndPrefersArgb8888() throws Exception {
        // getDecodeFormat is looked up with getDeclaredMethod and made accessible because it is
        // not public; invoking it on the instance Glide.get returns shows the format the app's
        // configuration chose.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(context)));
    }

    @Test
    public void theFirstHardwareDrawBoundsFullPhotos() {
        // With Runnable::run as the AsyncTask executor, background work runs on the calling thread
        // at once, so no worker thread has to be waited for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Gallery99547_Content activity = Robolectric.setupActivity(Gallery99547_Content.class);
        // The pager's parent is the layout that records texture limits when it draws.
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) activity.findViewById(R.id.pager).getParent();
        // This Canvas reports hardware acceleration and a 100x100 maximum bitmap, so the layout's
        // onDraw stores 100 as both limits.
        root.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 100;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 100;
            }
        });
        assertEquals(100, TextureLimits.maxWidth);
        String path = Galleries.assetFolder("99547") + "photo_1.jpg";
        ImageView photo = new ImageView(context);
        photo.setTag(path);
        // The task's work runs inline on the overridden executor, but its result is posted to the
        // main looper, and the idle below delivers it before the drawable is read.
        new ImageLoadTask(photo, path).executeOnExecutor(null);
        shadowOf(Looper.getMainLooper()).idle();
        // 480x320 is halved until it fits 100x100.
        assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void leavingTheGridDropsItsAdapter() {
        ActivityController<Gallery99178> controller = Robolectric.buildActivity(Gallery99178.class).setup();
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        // setup() already took the activity through create, start and resume, so this is the rest
        // of the lifecycle, ending in destroy.
        controller.pause().stop().destroy();
        assertNull(recycler.getAdapter());
    }

    @Test
    public void theAudioReceiverCapturesTheItemOnTheFirstPauseOnly() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.waitingForAudioItem = true;
        // The playback state travels as the enum constant's name, so the receiver can match it
        // back to the enum.
        receiver.onReceive(context, new Intent("").putExtra("", AudioPlayer.PlaybackState.Playing.name()));
        // A Playing state leaves both the waiting flag and the earlier item untouched.
        assertTrue(InterstitialHelperBase.waitingForAudioItem);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
        receiver.onReceive(context, new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name()));
        assertFalse(InterstitialHelperBase.waitingForAudioItem);
        // The broadcast carries no item under the key it is read from.
        assertNull(InterstitialHelperBase.currentAudioItem);
    }
}
