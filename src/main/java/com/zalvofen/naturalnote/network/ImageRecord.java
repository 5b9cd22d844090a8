/*
 * Holds a single image's id, filled in by Gson; it has no setter.
 */
package com.zalvofen.naturalnote.network;

/**
 * One element of the image list. Only the id is read; Gson reads a numeric id into the String.
 */
public class ImageRecord {

    private String id;

    public String getId() {
        return id;
    }
}
