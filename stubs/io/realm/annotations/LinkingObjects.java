// Stand-in for Realm (io.realm.annotations.LinkingObjects): a RealmResults field that holds the
// objects whose named field links to this one; the store computes it when it is read.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    String value() default "";
}
