/*
 * Groups a list of RecordBean entries with an int total, and reports item type 2 through
 * IInfoModel, unlike ServiceModel, which reports 1.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

public class RecordModel implements IInfoModel {
    public List<RecordBean> list;

    public int total;

    public List<RecordBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<RecordBean> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
