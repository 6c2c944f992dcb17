package com.mivorio.dev221180.app653354;

/**
 * Receives taps on a gallery grid cell.
 */
public interface GalleryItemListener {
    void onItemClick(int position);
}
