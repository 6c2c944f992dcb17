package com.mivorio.dev221180.app653354;

/**
 * Largest bitmap the hardware canvas can draw, recorded by MaxTextureSizeLinearLayout; 0 while
 * unknown.
 */
public final class TextureLimits {
    static int maxWidth;
    static int maxHeight;
}
