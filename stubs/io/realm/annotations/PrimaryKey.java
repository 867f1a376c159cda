/* Stand-in for Realm (io.realm; its Android native library can't run here): see io.realm.Realm. The field
 * copyToRealmOrUpdate keys a class's objects by. */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
