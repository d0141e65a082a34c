/*
 * Carries a title string and a moreName string, and reports item type 2 through ILawyerModel.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

public class LawyerTitleBean implements ILawyerModel {
    private String titleName;
    private String moreName;

    /**
     * Only the title is set here; moreName stays null until setMoreName is called.
     */
    public LawyerTitleBean(String titleName) {
        this.titleName = titleName;
    }

    public String getMoreName() {
        return moreName;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setMoreName(String moreName) {
        this.moreName = moreName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
