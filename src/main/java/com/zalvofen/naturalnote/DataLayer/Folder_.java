package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Describes the Folder entity to ObjectBox: entity id 1, three stored properties, how to read a
 * folder's id, which cursor factory writes it, and the notes relation to Note. These ids match
 * those MyObjectBox.getModel gives Folder (properties id 1, name 2, imageID 3; relation "notes"
 * 1), and FolderCursor reads its property ids from these fields.
 */
public final class Folder_ implements EntityInfo<Folder> {

    public static final String __DB_NAME = "Folder";

    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "Folder";

    public static final Class<Folder> __ENTITY_CLASS = Folder.class;
    public static final io.objectbox.internal.CursorFactory<Folder> __CURSOR_FACTORY = new FolderCursor.Factory();

    static final FolderIdGetter __ID_GETTER = new FolderIdGetter();

    /**
     * Must stay above the Property fields: static fields initialize in order, and each Property is
     * built with __INSTANCE, which would still be null if it were declared later.
     */
    public final static Folder_ __INSTANCE = new Folder_();

    /**
     * Arguments are the entity info, ordinal 0, property id 1, the type, the name, true to mark
     * the id property, and the stored name.
     */
    public final static Property<Folder> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Folder> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    public final static Property<Folder> imageID = new Property<>(__INSTANCE, 2, 3, String.class, "imageID");

    public final static Property<Folder>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            imageID
    };

    public final static Property<Folder> __ID_PROPERTY = id;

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
    public Property<Folder>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Folder> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Folder> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Folder> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class FolderIdGetter implements IdGetter<Folder> {
        public long getId(Folder object) {
            return object.id;
        }
    }

    /**
     * The anonymous getter hands ObjectBox each folder's notes list; the target is
     * Note_.__INSTANCE, so Note_ is loaded when this field is.
     */
    public static final RelationInfo<Folder, Note> notes = new RelationInfo<>(__INSTANCE, Note_.__INSTANCE, new ToManyGetter<Folder>() {
        @Override
        public List<Note> getToMany(Folder folder) {
            return folder.getNotes();
        }
    }, 1);


}
