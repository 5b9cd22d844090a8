/*
 * Holds the selected tags list by reference; getTags returns that same list, so later changes to
 * it show through.
 */
package com.zalvofen.naturalnote.events;

import com.zalvofen.naturalnote.DataLayer.Tag;

import java.util.ArrayList;

/**
 * Posted by the tag sheet's Done button with the tags selected there.
 */
public class TagsSelectedEvent {

    private final ArrayList<Tag> tags;

    public TagsSelectedEvent(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }
}
