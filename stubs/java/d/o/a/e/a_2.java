// Stand-in for RxEasyHttp's ProgressResponseCallBack (com.zhouyou.http.body.ProgressResponseCallBack), called here by
// its obfuscated name d.o.a.e.a_2: upload progress of one file, on the main thread.
package d.o.a.e;

public interface a_2 {
    void a(long bytesWritten, long contentLength, boolean done);
}
