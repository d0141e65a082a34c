package cn.dorredor.lawyer.abarrange.model.account;

/**
 * One row of the account admin list. The item type tells which bean the row holds.
 */
public interface IAccoutModel {

    int getItemType();

    interface Direction {
        int AVATAR = 0;
        int MOBILE = 1;
        int AREA = 2;
        int LICENSES = 3;
    }
}
