/*
 * Pairs a list of ServiceBean entries with an int total, and reports item type 1 through
 * IInfoModel, unlike RecordModel's 2; the list is null until set.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

public class ServiceModel implements IInfoModel {
    private List<ServiceBean> list;

    private int total;

    public List<ServiceBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<ServiceBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
