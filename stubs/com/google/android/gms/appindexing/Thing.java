// Stand-in for Google App Indexing's Thing (com.google.android.gms:play-services-appindexing):
// the indexed page, a name and a url.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {

    private final String name;
    private final Uri url;

    private Thing(String name, Uri url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return name + " (" + url + ")";
    }

    public static final class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        /**
         * Builds even without setUrl, unlike the library, whose build() throws when no url was
         * set.
         */
        public Thing build() {
            return new Thing(name, url);
        }
    }
}
