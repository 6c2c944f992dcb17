/*
 * Stand-in for the ad service's settings, which are not rebuilt here: only the placements the
 * screens name.
 */
package com.mivorio.dev221180.app653354;

public final class AdConfig {
    public enum AdPlacement {
        CONTENT, DETAIL_CONTENT_AD_LOCATION
    }
}
