/*
 * Exports the notes as an Observable of progress: writeExport reads every folder from the store,
 * writes each folder's name and then its notes' texts, each followed by a blank line, and reports
 * the percentage done. The file path is fixed in a static field that exportExists checks too.
 * Subscribing runs the whole export synchronously.
 */
package com.zalvofen.naturalnote.utils;

import android.content.Context;
import android.os.Environment;

import com.zalvofen.naturalnote.DataLayer.Folder;
import com.zalvofen.naturalnote.DataLayer.Note;
import com.zalvofen.naturalnote.DataLayer.ObjectBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import rx.Emitter;
import rx.Observable;

/**
 * Writes every folder and its notes to one plain-text file in the public Documents folder. A new
 * export replaces the previous one.
 */
public class ExportManager {

    /**
     * Computed once, when the class loads.
     */
    public static File exportFile = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
            "notes_export.txt");

    public static boolean exportExists() {
        return exportFile.exists();
    }

    /**
     * Runs on the subscribing thread. Emits 0, then the percentage of folders written after each
     * folder, and completes once the file is closed.
     */
    public static Observable<Integer> exportNotes(Context context) {
        // BUFFER keeps every progress value even if the subscriber falls behind.
        return Observable.create(emitter -> writeExport(emitter), Emitter.BackpressureMode.BUFFER);
    }

    private static void writeExport(Emitter<Integer> emitter) {
        List<Folder> folders = ObjectBox.getFolderBox().getAll();
        // 0 goes out before the file opens, so progress shows at once.
        emitter.onNext(0);

        // The result of mkdirs is not checked; if the folder still cannot be used, opening the
        // stream throws an IOException that reaches onError.
        exportFile.getParentFile().mkdirs();
        // FileOutputStream truncates any earlier export, and try-with-resources closes the writer
        // before onCompleted or onError.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(exportFile), StandardCharsets.UTF_8)) {
            for (int i = 0; i < folders.size(); i++) {
                Folder folder = folders.get(i);
                writer.write(folder.getName() + "\n\n");
                for (Note note : folder.getNotes()) {
                    writer.write(note.getText() + "\n\n");
                }
                // The integer percentage after each folder: with 3 folders it emits 33, 66 and
                // 100. With no folders the loop never runs, so only 0 is emitted and nothing is
                // divided by zero.
                emitter.onNext((i + 1) * 100 / folders.size());
            }
        } catch (IOException e) {
            // The return keeps onCompleted from following onError.
            emitter.onError(e);
            return;
        }
        emitter.onCompleted();
    }
}
