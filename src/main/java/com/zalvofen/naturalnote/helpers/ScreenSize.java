/*
 * Reads the display size from the system resources and picks one image at random from a fetched
 * list.
 */
package com.zalvofen.naturalnote.helpers;

import android.content.res.Resources;

import com.zalvofen.naturalnote.network.ImageRecord;

import java.util.List;
import java.util.Random;

/**
 * Screen size in pixels, for requesting images that fit it.
 */
public class ScreenSize {

    /**
     * One shared generator serves every pick, so it is not reseeded on each call.
     */
    private static final Random random = new Random();

    public static int getWidth() {
        // System resources describe the whole default display, not any particular window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * A random element of the list, which must not be empty.
     */
    public static ImageRecord pickImage(List<ImageRecord> images) {
        // nextInt(size) returns 0..size-1, e.g. 0, 1 or 2 for three images; an empty list throws.
        return images.get(random.nextInt(images.size()));
    }
}
