// Stand-in for io.realm.RealmConfiguration of Realm's Java library, whose build-time tools and
// native library do not run here. Names the file a Realm opens, in the folder Realm.init was given;
// building one needs Realm.init.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    public static class Builder {
        private final File folder = Realm.folder;
        private String name = "default.realm";

        public Builder() {
            if (!Realm.initialised) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(folder, name));
        }
    }
}
