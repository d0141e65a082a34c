package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * Nested "tips" object of LawyerBean. Nothing reads its fields.
 */
public class Tips {
}
