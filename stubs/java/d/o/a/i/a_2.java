// Stand-in for RxEasyHttp's ApiException (com.zhouyou.http.exception.ApiException), called here by its obfuscated
// name d.o.a.i.a_2: the error a callback's e (onError) receives, with a message fit to show the user.
package d.o.a.i;

public class a_2 extends Exception {
    private final int code;

    public a_2(String message, int code) {
        super(message);
        this.code = code;
    }

    public a_2(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
