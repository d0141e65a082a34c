/*
 * Gson fills list and total from the reply. Unlike ArticlesModel, its item type is fixed rather
 * than set by the presenter.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

public class BoutiqueQaModel implements IInfoModel {
    private List<BoutiqueQaBean> list;
    private int total;

    public List<BoutiqueQaBean> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * 6 is the Q&A section of the lawyer page.
     */
    @Override
    public int getItemType() {
        return 6;
    }
}
