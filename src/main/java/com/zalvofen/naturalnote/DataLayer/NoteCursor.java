package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Writes Note objects into the store. put sends the text and the date under property ids taken
 * from Note_, keeps the returned id in the note, attaches the store and then applies pending
 * changes of the tags list. Factory builds the cursor behind Note_.__CURSOR_FACTORY.
 */
public final class NoteCursor extends Cursor<Note> {
    private static final Note_.NoteIdGetter ID_GETTER = Note_.__ID_GETTER;

    @SuppressWarnings("unused")
    private final static int __ID_text = Note_.text.id;
    @SuppressWarnings("unused")
    private final static int __ID_date = Note_.date.id;


    public NoteCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Note_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Note entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    @SuppressWarnings("unused")
    public final long put(Note entity) {
        String text = entity.getText();
        int __id = text != null ? __ID_text : 0;
        Date date = entity.getDate();
        // A null date gets property id 0, so its slot is skipped and 0 is passed in place of a
        // time.
        int __id2 = date != null ? __ID_date : 0;

        // The date goes into a long slot as milliseconds since the epoch, so a Date one second
        // after the epoch is stored as 1000; the returned id is also written into entity.id.
        long id = entity.id = collect313311(cursor, entity.id, 3, __id, text,0 , null,0 , null,
                0, null, __id2, __id2 != 0 ? date.getTime() : 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);

        attachEntity(entity);
        checkApplyToManyToDb(entity.getTags(), Tag.class);  //putting this in will save any new tags in the db automatically (else you'd have to do it seperately)
        return id;
    }

    private void attachEntity(Note entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Note> {
        public Cursor<Note> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new NoteCursor(tx, cursor, boxStore);
        }
    }
}
