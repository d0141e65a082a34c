/*
 * Carries three values with plain accessors: sorted is a list of Integer, while list and types are
 * typed Object, so whatever was stored comes back unchecked and callers must cast it.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

public class Serviceitemlist {
    private Object list;

    private List<Integer> sorted;

    private Object types;

    public Object getList() {
        return list;
    }

    public List<Integer> getSorted() {
        return sorted;
    }

    public Object getTypes() {
        return types;
    }

    public void setList(Object list) {
        this.list = list;
    }

    public void setSorted(List<Integer> sorted) {
        this.sorted = sorted;
    }

    public void setTypes(Object types) {
        this.types = types;
    }
}
