/* Stand-in for Realm (io.realm; its Android native library can't run here): see io.realm.Realm. Marks a model
 * class; the in-memory store needs nothing more of it. */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
