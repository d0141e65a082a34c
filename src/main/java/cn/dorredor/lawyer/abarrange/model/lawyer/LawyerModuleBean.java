/*
 * Tags a row with one of six module constants plus an untyped data payload, and reports item type
 * 0 through ILawyerModel.
 */
package cn.dorredor.lawyer.abarrange.model.lawyer;

public class LawyerModuleBean implements ILawyerModel {

    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_RECORD = 2;
    public static final int TYPE_EVALUATE = 3;
    public static final int TYPE_SPECIAL = 4;
    public static final int TYPE_LITIGATION_CASES = 5;
    public static final int TYPE_ADVICE_ANSWER = 6;
    private Object data;
    private int moduleType;

    /**
     * Stores any int without checking it against the TYPE_ constants; data stays null until
     * setData is called.
     */
    public LawyerModuleBean(int moduleType) {
        this.moduleType = moduleType;
    }

    public Object getData() {
        return data;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Writes moduleType, so getModuleType changes while getItemType still returns 0.
     */
    public void setItemType(int moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
