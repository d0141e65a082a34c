/*
 * Holds one help listing response: the entries as a list of UsingHelpBean, an int total, and cates
 * kept as an untyped Object whose structure this class never inspects.
 */
package cn.dorredor.lawyer.abarrange.model.usinghelp;

import java.util.List;

public class UsingHelpValue {
    private Object cates;
    private List<UsingHelpBean> list;
    private int total;

    public Object getCates() {
        return cates;
    }

    public List<UsingHelpBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setCates(Object cates) {
        this.cates = cates;
    }

    public void setList(List<UsingHelpBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
