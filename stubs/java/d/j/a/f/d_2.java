// Stand-in for OkGo's FileCallback (com.lzy.okgo.callback.FileCallback), called here by its obfuscated name
// d.j.a.f.d_2: the body is saved as destFileDir/destFileName (a null name: the last segment of the url).
package d.j.a.f;

import java.io.File;

public abstract class d_2 extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public d_2(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public File target(String url) {
        String name = destFileName;
        if (name == null || name.isEmpty()) {
            String path = url.split("[?#]")[0];
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        String dir = destFileDir != null ? destFileDir : System.getProperty("java.io.tmpdir");
        return new File(dir, name);
    }
}
