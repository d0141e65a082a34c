/*
 * Maps an order status code to the label the lists show through one switch over the code string;
 * null and any code not listed both give "".
 */
package cn.dorredor.lawyer.util2;

/**
 * The text of an order's status code, as the order lists act on it.
 */
public class OrderStatusUtil {

    public static String getStatusText(String status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case "-1":
                return "已取消";
            case "0":
                return "待确认";
            case "1":
                return "待接单";
            case "2":
                return "已拒绝";
            case "10":
                return "待付款";
            case "20":
            // Codes "20" and "50" fall through to the same label.
            case "50":
                return "服务中";
            case "25":
                return "申请结束";
            case "30":
                return "已完成";
            case "40":
                return "已关闭";
            default:
                return "";
        }
    }
}
