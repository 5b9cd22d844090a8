package com.zalvofen.naturalnote.DataLayer;

import android.content.Context;

import io.objectbox.BoxStore;
import io.objectbox.Box;

/**
 * Holds one BoxStore for the app and hands out boxes for Note, Folder and Tag, plus two
 * text-length figures over all notes. init must run first: the box getters and the figures
 * dereference the static store and throw NullPointerException while it is null, and getObjectBox
 * just returns null.
 */
public class ObjectBox {

    private static BoxStore boxStore;

    public static void init(Context context) {
        // Building from the application context means the store holds that, not the context passed
        // in.
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
    }

    public static BoxStore getObjectBox(){
        return boxStore;
    }


    public static Box<Note> getNoteBox(){
        return boxStore.boxFor(Note.class);
    }

    public static Box<Folder> getFolderBox(){
        return boxStore.boxFor(Folder.class);
    }

    public static Box<Tag> getTagBox(){
        return boxStore.boxFor(Tag.class);
    }



    public static long getMaxCharCountOverAllNotes() {
        long max = 0;
        // Reads only the text column; for example, texts "ab" and "hello" give 5.
        String[] notes = getNoteBox().query().build().property(Note_.text).findStrings();
        if (notes.length == 0) {
            return 0; //there were no notes so return zero
        }

        for (String note : notes) {
            if (note.length() > max) {
                max = note.length();
            }
        }
        return max;
    }

    public static long getAverageCharCountOverAllNotes() {
        long total = 0;
        String[] notes = getNoteBox().query().build().property(Note_.text).findStrings();
        if (notes.length == 0) {
            return 0; //there were no notes so return zero (preventing dividing by 0)
        }

        long longest = 0;
        for (String note : notes) {
            if (note.length() > longest) {
              longest = note.length();
            }
            total += note.length();
        }
        // Integer division truncates: lengths 2 and 5 give 7 / 2 = 3.
        return total / notes.length;
    }

}
