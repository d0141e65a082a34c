// Stand-in for xUtils3's @Column (org.xutils.db.annotation.Column), called here by its obfuscated name o.k.j.e.a_2.
package o.k.j.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a_2 {
    String name();

    boolean isId() default false;

    /** For an id column: the database assigns it (INTEGER PRIMARY KEY AUTOINCREMENT). */
    boolean autoGen() default true;
}
