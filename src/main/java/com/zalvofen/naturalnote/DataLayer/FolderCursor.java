package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Folder objects into the store. put passes the name and imageID to collect313311 under
 * property ids read from Folder_, stores the returned id back into the folder, attaches the store
 * and then applies pending changes of its notes list. Factory builds the cursor that
 * Folder_.__CURSOR_FACTORY hands out.
 */
public final class FolderCursor extends Cursor<Folder> {
    private static final Folder_.FolderIdGetter ID_GETTER = Folder_.__ID_GETTER;

    private final static int __ID_name = Folder_.name.id;
    private final static int __ID_imageID = Folder_.imageID.id;

    @SuppressWarnings("unused")
    public FolderCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Folder_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Folder entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    @SuppressWarnings("unused")
    public final long put(Folder entity) {
        String name = entity.getName();
        // A property id of 0 makes collect313311 skip that slot, so a null name is not written;
        // imageID below works the same way.
        int __id = name != null ? __ID_name : 0;
        String imageID = entity.getImageID();
        int __id2 = imageID != null ? __ID_imageID: 0;

        // The id returned by the store is also assigned to entity.id, so a new folder learns its
        // id here.
        long id = entity.id = collect313311(cursor, entity.id, 3, __id, name,__id2, imageID,
                0, null, 0, null, 0, 0,
                0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0);

        attachEntity(entity);
        checkApplyToManyToDb(entity.getNotes(), Note.class);
        return id;
    }

    private void attachEntity(Folder entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Folder> {
        public Cursor<Folder> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FolderCursor(tx, cursor, boxStore);
        }
    }
}
