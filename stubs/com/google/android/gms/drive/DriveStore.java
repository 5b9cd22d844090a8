// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served); this class has
// no counterpart in the library. It is the in-memory drive behind the stand-in: one root folder shared
// by every client of the process, and folders and files with title, description, MIME type,
// contents, modification time and trashed flag. Every call completes at once and fails when the
// client is not connected; while a test has set failure, every call throws it instead.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class DriveStore implements DriveApi {

    static final DriveStore INSTANCE = new DriveStore();

    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final Status SUCCESS = new Status(0);
    private static final Status FAILURE = new Status(1);

    public static volatile RuntimeException failure;

    private final Node root = new Node(null, null, null, FOLDER_MIME_TYPE, new byte[0]);

    private DriveStore() {
    }

    @Override
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        Res res = run(client, Contents::new);
        return () -> res;
    }

    @Override
    public DriveFolder getRootFolder(GoogleApiClient client) {
        return root;
    }

    @Override
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        Res res = run(client, () -> {
            List<Node> all = new ArrayList<>();
            root.collect(all);
            return find(all, query);
        });
        return () -> res;
    }

    /**
     * Runs one call under the store's lock, or fails it when the client is not connected, or
     * throws the failure a test has set.
     */
    private static Res run(GoogleApiClient client, Supplier<Object> call) {
        if (failure != null) {
            throw failure;
        }
        if (!client.isConnected()) {
            return new Res(FAILURE, null);
        }
        synchronized (INSTANCE) {
            return new Res(SUCCESS, call.get());
        }
    }

    /**
     * Newest first, so items with the same modification time keep that order after sorting.
     */
    private static MetadataBuffer find(List<Node> nodes, Query query) {
        List<Metadata> found = new ArrayList<>();
        for (int i = nodes.size() - 1; i >= 0; i--) {
            Metadata metadata = new Metadata(nodes.get(i));
            if (query.getFilter().test(metadata)) {
                found.add(metadata);
            }
        }
        if (query.getSortOrder() != null) {
            found.sort(query.getSortOrder());
        }
        return new MetadataBuffer(found);
    }

    static final class Node implements DriveFile, DriveFolder {

        final Node parent;
        final String title;
        final String description;
        final String mimeType;
        final byte[] bytes;
        final long modified = System.currentTimeMillis();
        boolean trashed;
        final List<Node> children = new ArrayList<>();
        final DriveId driveId = new DriveId(this);

        Node(Node parent, String title, String description, String mimeType, byte[] bytes) {
            this.parent = parent;
            this.title = title;
            this.description = description;
            this.mimeType = mimeType;
            this.bytes = bytes;
        }

        void collect(List<Node> all) {
            for (Node child : children) {
                all.add(child);
                child.collect(all);
            }
        }

        private Node add(MetadataChangeSet changeSet, String mimeType, byte[] bytes) {
            Node child = new Node(this, changeSet.title, changeSet.description, mimeType, bytes);
            children.add(child);
            return child;
        }

        @Override
        public DriveId getDriveId() {
            return driveId;
        }

        @Override
        public PendingResult<Status> delete(GoogleApiClient client) {
            Res res = run(client, () -> parent != null && parent.children.remove(this) ? this : null);
            Status status = res.value != null ? SUCCESS : FAILURE;
            return () -> status;
        }

        @Override
        public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
            Res res = run(client, () -> {
                Contents contents = new Contents();
                contents.write(bytes, 0, bytes.length);
                return contents;
            });
            return () -> res;
        }

        @Override
        public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
            Res res = run(client, () -> add(changeSet, changeSet.mimeType, ((Contents) contents).toByteArray()));
            return () -> res;
        }

        @Override
        public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
            Res res = run(client, () -> add(changeSet, FOLDER_MIME_TYPE, new byte[0]));
            return () -> res;
        }

        @Override
        public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
            Res res = run(client, () -> find(children, query));
            return () -> res;
        }
    }

    /**
     * New contents collect what is written to them; opened contents start with the file's bytes.
     */
    private static final class Contents extends ByteArrayOutputStream implements DriveContents {

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(toByteArray());
        }

        @Override
        public OutputStream getOutputStream() {
            return this;
        }

        @Override
        public void discard(GoogleApiClient client) {
        }
    }

    /**
     * One result type for every call: its status and, on success, what the call produced.
     */
    private static final class Res implements DriveContentsResult, MetadataBufferResult,
            DriveFolder.DriveFileResult, DriveFolder.DriveFolderResult {

        private final Status status;
        private final Object value;

        Res(Status status, Object value) {
            this.status = status;
            this.value = value;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public DriveContents getDriveContents() {
            return (DriveContents) value;
        }

        @Override
        public MetadataBuffer getMetadataBuffer() {
            return (MetadataBuffer) value;
        }

        @Override
        public DriveFolder getDriveFolder() {
            return (DriveFolder) value;
        }

        @Override
        public void release() {
        }
    }
}
