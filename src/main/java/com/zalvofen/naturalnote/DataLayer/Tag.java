/*
 * Declares the tag record the object store persists: a public long id plus a private text field
 * that is read and written through its getter and setter.
 */
package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

/**
 * Serializable because the editor hands its ArrayList<Tag> to the tag sheet in a Bundle. Copies
 * made that way are other instances, so tags are matched by id.
 */
@Entity
public class Tag implements Serializable {

    public long id;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
