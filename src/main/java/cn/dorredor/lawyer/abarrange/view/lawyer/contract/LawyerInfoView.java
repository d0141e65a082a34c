/*
 * Screen callbacks that receive any IInfoModel section and end loading.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer.contract;

import cn.dorredor.lawyer.abarrange.model.lawyer.IInfoModel;

public interface LawyerInfoView {

    void hideLoading();

    void showInfo(IInfoModel infoModel);
}
