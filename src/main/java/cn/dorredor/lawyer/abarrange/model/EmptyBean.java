package cn.dorredor.lawyer.abarrange.model;

/**
 * Type argument for requests whose reply carries no data worth reading.
 */
public class EmptyBean {
}
