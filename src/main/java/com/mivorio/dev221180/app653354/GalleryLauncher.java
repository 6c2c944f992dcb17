/*
 * Fills a list with the gallery titles and starts the matching gallery screen when a row is
 * tapped. GALLERIES and TITLES are parallel arrays, and a row's position indexes both, so the
 * title shown and the screen opened come from the same index.
 */
package com.mivorio.dev221180.app653354;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the galleries by title and opens the one tapped.
 */
public class GalleryLauncher extends AppCompatActivity {
    /**
     * Must keep the same length and order as TITLES, since a tap on row i opens GALLERIES[i].
     */
    private static final Class<?>[] GALLERIES = {Gallery99178.class, Gallery99545.class, Gallery99546.class, Gallery99547.class, Gallery99612.class};
    private static final int[] TITLES = {R.string.Gallery99178_activity_title, R.string.Gallery99545_activity_title, R.string.Gallery99546_activity_title, R.string.Gallery99547_activity_title, R.string.Gallery99612_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        // The resource ids are turned into strings first because the ArrayAdapter shows its items'
        // text.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = findViewById(R.id.galleries);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row index, which matches GALLERIES because the adapter was
                // filled from TITLES in order; for example, the third row opens Gallery99546.
                ActivityLauncher.start(GalleryLauncher.this, new Intent(GalleryLauncher.this, GALLERIES[position]));
            }
        });
    }
}
