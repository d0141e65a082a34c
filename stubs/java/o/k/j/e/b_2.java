// Stand-in for xUtils3's @Table (org.xutils.db.annotation.Table), called here by its obfuscated name o.k.j.e.b_2.
package o.k.j.e;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface b_2 {
    String name();
}
