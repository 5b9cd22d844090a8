// Stand-in for the Google Drive Android API (com.google.android.gms.drive, not served): title, description
// and MIME type given to a new file or folder.
package com.google.android.gms.drive;

public final class MetadataChangeSet {

    final String title;
    final String description;
    final String mimeType;

    private MetadataChangeSet(Builder builder) {
        title = builder.title;
        description = builder.description;
        mimeType = builder.mimeType;
    }

    public static class Builder {

        private String title;
        private String description;
        private String mimeType;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MetadataChangeSet build() {
            return new MetadataChangeSet(this);
        }
    }
}
