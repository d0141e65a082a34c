// Stand-in for fastjson's JSONObject (com.alibaba.fastjson.JSONObject), called here by its obfuscated name d.b.b.e_2:
// a map whose text form is JSON. b() = toJSONString.
package d.b.b;

import java.util.HashMap;

public class e_2 extends HashMap<String, Object> {

    /** toJSONString. */
    public String b() {
        return a_2.write(this);
    }

    @Override
    public String toString() {
        return b();
    }
}
