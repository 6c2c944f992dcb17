/*
 * Gives ParameterizedRobolectricTestRunner the five gallery cases, each an id with its grid and
 * content screen classes. The runner builds every subclass once per case and names each run by its
 * id. The class also holds shared helpers: a gallery's asset folder layout, and a grid laid out at
 * a fixed 320x470 so that RecyclerView creates its cells.
 */
package com.mivorio.dev221180.app653354;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The five galleries; the base of the tests that run once per gallery. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public abstract class Galleries {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> all() {
        // The order here is relied on by LauncherTest, which matches row i of the launcher with
        // entry i.
        return Arrays.asList(new Object[][]{
                {"99178", Gallery99178.class, Gallery99178_Content.class},
                {"99545", Gallery99545.class, Gallery99545_Content.class},
                {"99546", Gallery99546.class, Gallery99546_Content.class},
                {"99547", Gallery99547.class, Gallery99547_Content.class},
                {"99612", Gallery99612.class, Gallery99612_Content.class},
        });
    }

    final String id;
    final Class<? extends Activity> grid;
    final Class<? extends Activity> content;

    Galleries(String id, Class<? extends Activity> grid, Class<? extends Activity> content) {
        this.id = id;
        this.grid = grid;
        this.content = content;
    }

    /** The asset folder of a gallery's photos. */
    static String assetFolder(String id) {
        // For example, id 99546 gives Gallery99546/gallery_653354_221180_99546/.
        return "Gallery" + id + "/gallery_653354_221180_" + id + "/";
    }

    /** The grid's RecyclerView, laid out on the 320x470 screen so that its cells are there. */
    static RecyclerView laidOutGrid(Activity activity) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // RecyclerView adds child views only during layout, so with no real window the test
        // measures and lays it out itself.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 470);
        // Idles the main looper to run posted work, such as delivering image results.
        shadowOf(Looper.getMainLooper()).idle();
        return recycler;
    }
}
