// Stand-in for an unidentified library base class, obfuscated as b.a.a.e.b_2. Only
// cn.dorredor.lawyer.plugin.ChatPlugin extends it, and no member of it is used.
package b.a.a.e;

public class b_2 {
}
