package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * A section result on the lawyer page. The item type (1 to 6) names the section.
 */
public interface IInfoModel {
    int getItemType();
}
