package cn.dorredor.lawyer.abarrange.model.lawyer;

/**
 * Nested "msg2lawyer" object of LawyerBean. Nothing reads its fields.
 */
public class Msg2lawyer {
}
