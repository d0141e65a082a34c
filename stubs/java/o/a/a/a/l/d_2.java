// Stand-in for commons-codec's Base64 (org.apache.commons.codec.binary.Base64), called here by its obfuscated name
// o.a.a.a.l.d_2: A = encodeBase64 (standard alphabet, padded, no line breaks).
package o.a.a.a.l;

public class d_2 {
    public static byte[] A(byte[] binaryData) {
        return binaryData == null ? null : android.util.Base64.encode(binaryData, android.util.Base64.NO_WRAP);
    }
}
