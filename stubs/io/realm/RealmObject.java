// Stand-in for io.realm.RealmObject of Realm's Java library, whose build-time tools and native
// library do not run here. Base of stored classes; an object a query returned knows the Realm
// it came from and can delete itself there inside a transaction. Serializable, as the stand-in
// keeps the stored objects in their file by Java serialization.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    transient Realm realm;

    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object is not managed by a Realm");
        }
        realm.delete(this);
    }
}
