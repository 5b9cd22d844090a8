/*
 * Models a folder stored with ObjectBox: id, name and imageID are its stored properties, and notes
 * is a ToMany list whose pending changes FolderCursor.put writes along with the folder.
 */
package com.zalvofen.naturalnote.DataLayer;

import android.animation.AnimatorSet;
import android.text.TextUtils;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.List;

@Entity
public class Folder {

    /**
     * Written back by FolderCursor.put; a value of 0 marks a folder that is not stored yet.
     */
    public long id;

    private AnimatorSet animatorSetRotate = new AnimatorSet();


    public AnimatorSet getAnimatorSetRotate() {
        return animatorSetRotate;
    }

    private String imageID;
    public String getImageID() {
        return imageID;
    }
    /**
     * True only when the image id is neither null nor empty.
     */
    public boolean hasImageID(){
        return !TextUtils.isEmpty(getImageID());
    }
    public void setImageID(String imageID) {
        this.imageID = imageID;
    }



    private String name;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    private List<Note> notes = new ToMany<>(this,Folder_.notes);
    public List<Note> getNotes() {
        return notes;
    }

    transient BoxStore __boxStore;  //lets ObjectBox resolve the list of notes if Folder loaded from box store
}
