// Stand-in for Google App Indexing's Action (com.google.android.gms:play-services-appindexing):
// a user action (type, status) on a Thing.
package com.google.android.gms.appindexing;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type, status;
    private final Thing object;

    private Action(String type, String status, Thing object) {
        this.type = type;
        this.status = status;
        this.object = object;
    }

    @Override
    public String toString() {
        return type + " " + object + " " + status;
    }

    public static final class Builder {
        private final String type;
        private String status;
        private Thing object;

        public Builder(String actionType) {
            type = actionType;
        }

        public Builder setObject(Thing thing) {
            object = thing;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            status = actionStatus;
            return this;
        }

        /**
         * No check that setObject was called; the library's build() throws when no object was set.
         */
        public Action build() {
            return new Action(type, status, object);
        }
    }
}
