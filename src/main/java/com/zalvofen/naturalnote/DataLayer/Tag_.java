package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Describes the Tag entity to ObjectBox: entity id 3, the id and text properties, the id getter
 * and TagCursor's factory, with no relations. Note_.tags points at its __INSTANCE, and the ids
 * match those MyObjectBox.getModel gives Tag (entity 3, properties 1 and 2).
 */
public final class Tag_ implements EntityInfo<Tag> {

    public static final String __DB_NAME = "Tag";

    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "Tag";

    public static final Class<Tag> __ENTITY_CLASS = Tag.class;
    public static final CursorFactory<Tag> __CURSOR_FACTORY = new TagCursor.Factory();

    static final TagIdGetter __ID_GETTER = new TagIdGetter();

    /**
     * Must come before id and text, which are built with it; declared later, it would still be
     * null when they initialize.
     */
    public final static Tag_ __INSTANCE = new Tag_();

    public final static Property<Tag> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Tag> text = new Property<>(__INSTANCE, 1, 2, String.class, "text");

    /**
     * Listed in ordinal order, id at 0 and text at 1, matching the second argument of each
     * Property.
     */
    public final static Property<Tag>[] __ALL_PROPERTIES = new Property[]{
            id,
            text,
    };

    public final static Property<Tag> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Tag> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Tag>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Tag> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Tag> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Tag> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class TagIdGetter implements IdGetter<Tag> {
        public long getId(Tag object) {
            return object.id;
        }
    }

}
