// Stand-in for xUtils3's DbException (org.xutils.ex.DbException), called here by its obfuscated name o.k.k.b_2.
package o.k.k;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }

    public b_2(Throwable cause) {
        super(cause);
    }
}
