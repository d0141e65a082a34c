/*
 * Callbacks a presenter uses to push the profile and follow state to the screen and to end
 * loading.
 */
package cn.dorredor.lawyer.abarrange.view.lawyer.contract;

import cn.dorredor.lawyer.abarrange.model.lawyer.LawyerBean;

public interface LawyerDetailView {

    void hideLoading();

    void showLawyer(LawyerBean data);

    void setFocused(boolean focusstatus);
}
