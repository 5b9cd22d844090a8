package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // All three entities are registered here. Each needs an entry of the same name in
        // getModel, with the same property names as in its Tag_, Note_ or Folder_ class.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Tag_.__INSTANCE);
        builder.entity(Note_.__INSTANCE);
        builder.entity(Folder_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This pair repeats the one given to the highest-numbered entity ("Tag", 3). The lastRelationId(...)
        // pair repeats that of the "tags" relation. Keep both in step when adding entities or
        // relations.
        modelBuilder.lastEntityId(3, 2431561734645702285L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(2, 6962701015752686987L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Tag");
        // The lastPropertyId(...) pair repeats the one given to this entity's highest-numbered property
        // ("text", 2), as "date" and "imageID" do below.
        entityBuilder.id(3, 2431561734645702285L).lastPropertyId(2, 5364887784263893158L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 148865252171545585L).flags(1);
        entityBuilder.property("text", 9).id(2, 5364887784263893158L);
        entityBuilder.entityDone();
        ModelBuilder.EntityBuilder entityBuilder2 = modelBuilder.entity("Note");
        entityBuilder2.id(2, 562403831260080446L).lastPropertyId(3, 4389944482586623161L);
        entityBuilder2.flags(1);
        entityBuilder2.property("id", 6).id(1, 3275470662971074983L).flags(1);
        entityBuilder2.property("text", 9).id(2, 2596783770587435435L);
        entityBuilder2.property("date", 10).id(3, 4389944482586623161L);
        entityBuilder2.relation("tags", 2, 6962701015752686987L, 3,
                2431561734645702285L);
        entityBuilder2.entityDone();
        ModelBuilder.EntityBuilder entityBuilder3 = modelBuilder.entity("Folder");
        entityBuilder3.id(1, 3233761365302016579L).lastPropertyId(3, 3222602228931720282L);
        entityBuilder3.flags(1);
        entityBuilder3.property("id", 6).id(1, 5978170246974828103L).flags(1);
        entityBuilder3.property("name", 9).id(2, 667467559681509114L);
        entityBuilder3.property("imageID", 9).id(3, 3222602228931720282L);
        entityBuilder3.relation("notes", 1, 1655621749612205981L, 2,
                562403831260080446L);
        entityBuilder3.entityDone();
        return modelBuilder.build();
    }}
