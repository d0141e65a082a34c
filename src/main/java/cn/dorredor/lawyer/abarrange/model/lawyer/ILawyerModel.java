package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * A row of the lawyer page: 0 module, 1 intro, 2 title.
 */
public interface ILawyerModel {
    int getItemType();
}
