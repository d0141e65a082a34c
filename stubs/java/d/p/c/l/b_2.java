// Stand-in for RichText's Callback (com.zzhoujay.richtext.callback.Callback), called here by its obfuscated name
// d.p.c.l.b_2: told once the text is shown.
package d.p.c.l;

public interface b_2 {
    /** done(imageLoadDone) */
    void a(boolean done);
}
