/* Stand-in for Realm (io.realm; its Android native library can't run here): see io.realm.Realm. The base class
 * of stored models; they need a no-argument constructor, as with Realm. */
package io.realm;

public abstract class RealmObject {
}
