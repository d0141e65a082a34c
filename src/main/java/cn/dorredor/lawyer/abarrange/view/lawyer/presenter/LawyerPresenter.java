/*
 * Implements LawyerDataPresenter by sending one HTTP request per method and forwarding the parsed
 * model to a view. Each instance is built with only one of the two view types, and the other field
 * stays null. loadLawyerInfo and followLawyer report to the LawyerDetailView. The other loaders
 * all pass their model to LawyerInfoView.showInfo. A caller must therefore use only the methods
 * that match the view it passed in; otherwise the callback dereferences a null view when the
 * response arrives.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer.presenter;

import cn.dorredor.lawyer.abarrange.model.lawyer.ArticlesModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.BoutiqueQaModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.Focusstatus;
import cn.dorredor.lawyer.abarrange.model.lawyer.JudgementModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.RecordModel;
import cn.dorredor.lawyer.abarrange.model.lawyer.ServiceModel;
import cn.dorredor.lawyer.abarrange.view.lawyer.contract.LawyerDataPresenter;
import cn.dorredor.lawyer.abarrange.view.lawyer.contract.LawyerDetailView;
import cn.dorredor.lawyer.abarrange.view.lawyer.contract.LawyerInfoView;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.api.subscriber.ToastSubscriber;

import com.network.http.HttpClient;

/**
 * @Description 律师详情界面Presenter
 */
public class LawyerPresenter implements LawyerDataPresenter {
    /**
     * Exactly one of these two fields is set, by whichever constructor runs.
     */
    private LawyerDetailView detailView;
    private LawyerInfoView infoView;

    public LawyerPresenter(LawyerDetailView view) {
        detailView = view;
    }

    public LawyerPresenter(LawyerInfoView infoView) {
        this.infoView = infoView;
    }

    @Override
    public void loadLawyerInfo(String id) {
        // A GET request that names the module, controller and action in the query string, with the
        // lawyer id sent as uid.
        HttpClient.get("?m=App&c=Lawyer&a=getInfo")
                .withParams(new ApiRequest().putParam("uid", id).getEncodedParams())
                .subscribe(new ToastSubscriber<LawyerBean>() {

                    @Override
                    public void onSuccess(LawyerBean data) {
                        detailView.showLawyer(data);
                    }
                });
    }

    /**
     * 律师关注、取消关注
     */
    @Override
    public void followLawyer(String id) {
        // The view is updated from the focusstatus the server returns rather than by flipping the
        // state locally, so it shows whatever the server now holds.
        HttpClient.get("?m=app&c=Userfocus&a=focus")
                .withParams(new ApiRequest().putParam("tuid", id).getEncodedParams())
                .subscribe(new DialogSubscriber<Focusstatus>() {

                    @Override
                    public void onSuccess(Focusstatus data) {
                        detailView.setFocused(data.isFocusstatus());
                    }
                });
    }

    @Override
    public void loadServiceItems(String id) {
        // A POST request described by the setAppKey, setSessionToken and setPath values plus
        // touid. build() turns these into the request parameters.
        HttpClient.<ServiceModel>post("?")
                .withParams(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Lawyer")
                        .setPath("getServiceItemsForUser")
                        .putParam("touid", id)
                        .build())
                .subscribe(new ToastSubscriber<ServiceModel>() {

                    @Override
                    public void onSuccess(ServiceModel model) {
                        infoView.showInfo(model);
                    }
                });
    }

    @Override
    public void loadServiceRecords(String id) {
        // Same request shape as loadServiceItems, with only the path changed.
        HttpClient.<RecordModel>post("?")
                .withParams(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Lawyer")
                        .setPath("serviceRecord")
                        .putParam("touid", id)
                        .build())
                .subscribe(new ToastSubscriber<RecordModel>() {

                    @Override
                    public void onSuccess(RecordModel model) {
                        infoView.showInfo(model);
                    }
                });
    }

    @Override
    public void loadJudgements(String id) {
        // Same list request as the evaluation activity, but with pageSize 3 and no pageNum, so it
        // returns a short first-page preview.
        HttpClient.<JudgementModel>post("?")
                .withParams(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("LawyerJudgements")
                        .setPath("getNewList")
                        .putParam("touid", id)
                        .putParam("pageSize", 3)
                        .build())
                .subscribe(new ToastSubscriber<JudgementModel>() {

                    @Override
                    public void onSuccess(JudgementModel model) {
                        infoView.showInfo(model);
                    }
                });
    }

    @Override
    public void loadBoutiqueQa(String id) {
        // The Q&A and article lists send the id as uid, not touid.
        HttpClient.<BoutiqueQaModel>post("?")
                .withParams(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("BoutiqueQa")
                        .setPath("getList")
                        .putParam("uid", id)
                        .putParam("pageSize", 3)
                        .build())
                .subscribe(new ToastSubscriber<BoutiqueQaModel>() {
                    @Override
                    public void onSuccess(BoutiqueQaModel model) {
                        infoView.showInfo(model);
                    }
                });
    }

    @Override
    public void loadArticles(String id, final int type) {
        HttpClient.<ArticlesModel>post("?")
                .withParams(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Articles")
                        .setPath("getList")
                        .putParam("uid", id)
                        .putParam("type", type)
                        .putParam("pageSize", 3)
                        .build())
                .subscribe(new ToastSubscriber<ArticlesModel>() {
                    @Override
                    public void onSuccess(ArticlesModel model) {
                        // Type 1 is tagged with item type 4 and type 2 with item type 5, so the
                        // view can tell the two article lists apart. Any other type is fetched but
                        // never passed to the view.
                        if (type == 1) {
                            model.setItemType(4);
                            infoView.showInfo(model);
                        } else if (type == 2) {
                            model.setItemType(5);
                            infoView.showInfo(model);
                        }
                    }
                });
    }

}
