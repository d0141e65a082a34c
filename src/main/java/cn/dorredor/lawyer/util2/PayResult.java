package cn.dorredor.lawyer.util2;

import java.util.Map;

/**
 * The Alipay SDK's answer: a map with "resultStatus" ("9000" paid), "result" and "memo".
 */
public class PayResult {

    private final Map<String, String> rawResult;
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /** Reads the status; a null map leaves it null. */
    public void parseResult() {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
