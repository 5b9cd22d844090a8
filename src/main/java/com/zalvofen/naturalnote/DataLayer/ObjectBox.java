package com.zalvofen.naturalnote.DataLayer;

import android.content.Context;

import io.objectbox.BoxStore;
import io.objectbox.a_2;

public class ObjectBox {

    private static BoxStore boxStore;

    /**
     * Must run before any other method here. Until then getObjectBox returns null and the box
     * getters throw NullPointerException. The application context keeps the store from holding
     * onto an Activity.
     */
    public static void init(Context context) {
        boxStore = MyObjectBox.builder().a(context.getApplicationContext()).a();
    }

    public static BoxStore getObjectBox(){
        return boxStore;
    }


    public static a_2<Note> getNoteBox(){
        return boxStore.c(Note.class);
    }

    public static a_2<Folder> getFolderBox(){
        return boxStore.c(Folder.class);
    }

    public static a_2<Tag> getTagBox(){
        return boxStore.c(Tag.class);
    }



    public static long getMaxCharCountOverAllNotes() {
        long max = 0;
        String[] notes = getNoteBox().h().b().a(Note_.text).a();
        if (notes.length == 0) {
            return 0; //there were no notes so return zero
        }

        // length() counts UTF-16 units, so a character outside the basic plane counts as two.
        for (String note : notes) {
            if (note.length() > max) {
                max = note.length();
            }
        }
        return max;
    }

    public static long getAverageCharCountOverAllNotes() {
        long total = 0;
        String[] notes = getNoteBox().h().b().a(Note_.text).a();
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
        // Integer division truncates, e.g. lengths 3 and 4 give 7 / 2 = 3.
        return total / notes.length;
    }

}
