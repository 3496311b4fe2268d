// Stand-in for Google Play services' app-indexing Action, which no registry here serves: a plain
// value of its type, object and status.
package com.google.android.gms.appindexing;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    public final String type;
    public final Thing object;
    public final String status;

    private Action(String type, Thing object, String status) {
        this.type = type;
        this.object = object;
        this.status = status;
    }

    public static final class Builder {
        private final String type;
        private Thing object;
        private String status;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String status) {
            this.status = status;
            return this;
        }

        /**
         * Builds even without setObject or with a Thing lacking name or URL in this stub, unlike
         * Play services, which throws.
         */
        public Action build() {
            return new Action(type, object, status);
        }
    }
}
