package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.relation.RelationInfo;

import java.util.Date;
import java.util.List;

/**
 * Describes the Note entity to ObjectBox: entity id 2, the stored id, text and date properties,
 * the id getter, the cursor factory and the tags relation to Tag. These numbers match what
 * MyObjectBox.getModel gives Note (property ids 1 to 3, relation id 2), and NoteCursor takes its
 * property ids from text and date.
 */
public final class Note_ implements EntityInfo<Note> {

    public static final String __DB_NAME = "Note";

    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "Note";

    public static final Class<Note> __ENTITY_CLASS = Note.class;
    public static final io.objectbox.internal.CursorFactory<Note> __CURSOR_FACTORY = new NoteCursor.Factory();

    static final NoteIdGetter __ID_GETTER = new NoteIdGetter();

    /**
     * Kept above the Property fields, which are built with it and would see null if it were
     * declared after them, since static fields initialize in order.
     */
    public final static Note_ __INSTANCE = new Note_();

    public final static Property<Note> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Note> text = new Property<>(__INSTANCE, 1, 2, String.class, "text");

    /**
     * Declared as Date, but NoteCursor.put writes it as a long of milliseconds.
     */
    public final static Property<Note> date = new Property<>(__INSTANCE, 2, 3, Date.class, "date");

    public final static Property<Note>[] __ALL_PROPERTIES = new Property[]{
            id,
            text,
            date
    };

    public final static Property<Note> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Note> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Note>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Note> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Note> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Note> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class NoteIdGetter implements IdGetter<Note> {
        public long getId(Note object) {
            return object.id;
        }
    }

    /**
     * The getter gives ObjectBox each note's tags list; 2 is the relation id, matching "tags" in
     * getModel.
     */
    public static final RelationInfo<Note, Tag> tags = new RelationInfo<>(__INSTANCE, Tag_.__INSTANCE, new ToManyGetter<Note>() {
        @Override
        public List<Tag> getToMany(Note note) {
            return note.getTags();
        }
    }, 2);

}
