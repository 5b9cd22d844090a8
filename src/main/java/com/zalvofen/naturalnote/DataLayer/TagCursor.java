package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Tag objects into the store. put passes only the text under Tag_.text's property id to
 * collect313311 and writes the returned id back into the tag. Unlike the Folder and Note cursors
 * it attaches no store and applies no relation, since Tag_ declares none.
 */
public final class TagCursor extends Cursor<Tag> {
    private static final Tag_.TagIdGetter ID_GETTER = Tag_.__ID_GETTER;

    private final static int __ID_text = Tag_.text.id;

    public TagCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Tag_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Tag entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    @SuppressWarnings("unused")
    public final long put(Tag entity) {
        String text = entity.getText();
        // A null text gets id 0, so its slot is skipped.
        int __id = text != null ? __ID_text : 0;

        long id = entity.id = collect313311(cursor, entity.id, 3, __id, text,0, null,
                0, null, 0, null, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0);
        return id;
    }

    static final class Factory implements CursorFactory<Tag> {
        public Cursor<Tag> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TagCursor(tx, cursor, boxStore);
        }
    }
}
