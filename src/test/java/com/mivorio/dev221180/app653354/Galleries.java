package com.mivorio.dev221180.app653354;

import java.util.Arrays;
import java.util.List;

/** The five galleries, for tests that run once per gallery. */
final class Galleries {
    static List<Object[]> all() {
        return Arrays.asList(new Object[][]{
                {"99178", Gallery99178.class, Gallery99178_Content.class},
                {"99545", Gallery99545.class, Gallery99545_Content.class},
                {"99546", Gallery99546.class, Gallery99546_Content.class},
                {"99547", Gallery99547.class, Gallery99547_Content.class},
                {"99612", Gallery99612.class, Gallery99612_Content.class},
        });
    }

    /** The asset folder of a gallery's photos. */
    static String assetFolder(String id) {
        return "Gallery" + id + "/gallery_653354_221180_" + id + "/";
    }
}
