/*
 * Operations a presenter offers for a lawyer detail screen. Each takes the lawyer's id, and
 * loadArticles also takes a type. None returns a value.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer.contract;

/**
 * 律师详情界面数据加载presenter
 */
public interface LawyerDataPresenter {

    void followLawyer(String id);

    void loadLawyerInfo(String id);

    void loadServiceItems(String id);

    void loadServiceRecords(String id);

    void loadJudgements(String id);

    void loadBoutiqueQa(String id);

    void loadArticles(String id, int type);
}
