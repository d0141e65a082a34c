// Stand-in for OkGo's Progress (com.lzy.okgo.model.Progress), called here by its obfuscated name d.j.a.m.e_2.
package d.j.a.m;

public class e_2 {
    /** fraction, 0 to 1. */
    public float f;
    /** totalSize in bytes, -1 when the server does not say. */
    public long g;
}
