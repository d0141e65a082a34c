package cn.dorredor.lawyer.abarrange.model.lawyer;

import java.util.List;

/**
 * One model for two sections: item type 4 for articles and 5 for cases, set by the presenter.
 */
public class ArticlesModel implements IInfoModel {
    private List<ArticlesBean> articles;
    private int total;
    /**
     * Not part of the reply, so Gson leaves it alone.
     */
    private transient int itemType = 4;

    public List<ArticlesBean> getArticles() {
        return articles;
    }

    public int getTotal() {
        return total;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
