package com.mivorio.dev221180.app653354;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void listsTheGalleriesAndOpensTheOneTapped() {
        GalleryLauncher launcher = Robolectric.setupActivity(GalleryLauncher.class);
        ListView list = (ListView) launcher.findViewById(R.id.galleries);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(5, list.getCount());
        assertEquals("Gallery 1", ((TextView) list.getChildAt(0)).getText().toString());
        shadowOf(list).performItemClick(1);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Gallery99545.class.getName(), started.getComponent().getClassName());
        Gallery99545 gallery = Robolectric.buildActivity(Gallery99545.class, started).setup().get();
        RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
    }
}
