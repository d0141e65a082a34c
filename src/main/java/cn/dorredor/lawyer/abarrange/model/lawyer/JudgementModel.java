/*
 * Pairs a list of JudgementBean entries with an int total and reports item type 3 through
 * IInfoModel.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

public class JudgementModel implements IInfoModel {

    private int total;
    private List<JudgementBean> judgementList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the stored list itself; total is set separately and need not match its size.
     */
    public List<JudgementBean> getList() {
        return judgementList;
    }

    public void setList(List<JudgementBean> judgementList) {
        this.judgementList = judgementList;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
