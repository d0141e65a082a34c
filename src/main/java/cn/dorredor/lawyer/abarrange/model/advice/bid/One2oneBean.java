package cn.dorredor.lawyer.abarrange.model.advice.bid;

/**
 * Reply of the one-to-one request. adopt_status 1 means the bid was adopted and advice_no is the
 * group chat to open.
 */
public class One2oneBean {
    private int adopt_status;
    private String advice_no;

    public int getAdopt_status() {
        return adopt_status;
    }

    public String getAdvice_no() {
        return advice_no;
    }
}
