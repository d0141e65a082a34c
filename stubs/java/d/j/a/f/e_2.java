// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback.StringCallback), called here by its obfuscated name
// d.j.a.f.e_2: the body as text.
package d.j.a.f;

public abstract class e_2 extends AbsCallback<String> {
}
