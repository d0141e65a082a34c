package cn.dorredor.lawyer.abarrange.model.account;

/**
 * Customer service contact; mobile is the hotline number.
 */
public class CustomerBean {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
