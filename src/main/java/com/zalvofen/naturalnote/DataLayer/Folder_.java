package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.a.c;
import io.objectbox.a.g;
import io.objectbox.c_2;
import io.objectbox.h;
import io.objectbox.relation.b_2;

import java.util.List;

public final class Folder_ implements c_2<Folder> {

    public static final String __DB_NAME = "Folder";

    /**
     * Must equal the number given to "Folder" in MyObjectBox.getModel, and differ from Note_ (2)
     * and Tag_ (3).
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Folder";

    public static final Class<Folder> __ENTITY_CLASS = Folder.class;
    public static final io.objectbox.a.b_2<Folder> __CURSOR_FACTORY = new FolderCursor.Factory();

    static final FolderIdGetter __ID_GETTER = new FolderIdGetter();

    public final static Folder_ __INSTANCE = new Folder_();

    /**
     * The second argument is the position in __ALL_PROPERTIES (id 0, name 1, imageID 2). The third
     * matches the number given to the same property in MyObjectBox.getModel (1, 2, 3).
     */
    public final static h<Folder> id = new h<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static h<Folder> name = new h<>(__INSTANCE, 1, 2, String.class, "name");
    public final static h<Folder> imageID = new h<>(__INSTANCE, 2, 3, String.class, "imageID");

    public final static h<Folder>[] __ALL_PROPERTIES = new h[]{
            id,
            name,
            imageID
    };

    public final static h<Folder> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Folder> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public h<Folder>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public h<Folder> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public c<Folder> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.a.b_2<Folder> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class FolderIdGetter implements c<Folder> {
        public long getId(Folder object) {
            return object.id;
        }
    }

    /**
     * The trailing 1 must match the number given to the "notes" relation in MyObjectBox.getModel.
     */
    public static final b_2<Folder, Note> notes = new b_2<>(__INSTANCE, Note_.__INSTANCE, new g<Folder>() {
        @Override
        public List<Note> getToMany(Folder folder) {
            return folder.getNotes();
        }
    }, 1);


}
