// Stand-in for io.realm.RealmList of Realm's Java library, whose build-time tools and native
// library do not run here. A list field of a stored object; here a plain list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
