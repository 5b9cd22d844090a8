package com.zalvofen.naturalnote.DataLayer;

import io.objectbox.b_2;
import io.objectbox.f;

public class MyObjectBox {

    public static b_2 builder() {
        // All three entities are registered here. Each needs an entry of the same name in
        // getModel, with the same property names as in its Tag_, Note_ or Folder_ class.
        b_2 builder = new b_2(getModel());
        builder.a(Tag_.__INSTANCE);
        builder.a(Note_.__INSTANCE);
        builder.a(Folder_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        f modelBuilder = new f();
        // This pair repeats the one given to the highest-numbered entity ("Tag", 3). The c(...)
        // pair repeats that of the "tags" relation. Keep both in step when adding entities or
        // relations.
        modelBuilder.a(3, 2431561734645702285L);
        modelBuilder.b(0, 0L);
        modelBuilder.c(2, 6962701015752686987L);
        f.a_2 entityBuilder = modelBuilder.a("Tag");
        // The b(...) pair repeats the one given to this entity's highest-numbered property
        // ("text", 2), as "date" and "imageID" do below.
        entityBuilder.a(3, 2431561734645702285L).b(2, 5364887784263893158L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 148865252171545585L).a(5);
        entityBuilder.a("text", 9).a(2, 5364887784263893158L);
        entityBuilder.b();
        f.a_2 entityBuilder2 = modelBuilder.a("Note");
        entityBuilder2.a(2, 562403831260080446L).b(3, 4389944482586623161L);
        entityBuilder2.a(1);
        entityBuilder2.a("id", 6).a(1, 3275470662971074983L).a(5);
        entityBuilder2.a("text", 9).a(2, 2596783770587435435L);
        entityBuilder2.a("date", 10).a(3, 4389944482586623161L);
        entityBuilder2.a("tags", 2, 6962701015752686987L, 3,
                2431561734645702285L);
        entityBuilder2.b();
        f.a_2 entityBuilder3 = modelBuilder.a("Folder");
        entityBuilder3.a(1, 3233761365302016579L).b(3, 3222602228931720282L);
        entityBuilder3.a(1);
        entityBuilder3.a("id", 6).a(1, 5978170246974828103L).a(5);
        entityBuilder3.a("name", 9).a(2, 667467559681509114L);
        entityBuilder3.a("imageID", 9).a(3, 3222602228931720282L);
        entityBuilder3.a("notes", 1, 1655621749612205981L, 2,
                562403831260080446L);
        entityBuilder3.b();
        return modelBuilder.a();
    }}
