/*
 * Route path constants, each formed by putting the shared "/lawpa/" prefix before a screen name,
 * such as "/lawpa/OpinionActivity" for the feedback screen.
 */
package cn.dorredor.lawyer.constant;

public class RouterPaths {

    /**
     * Every constant below is built from this prefix when the class loads, so changing it changes
     * every path at once.
     */
    private static final String PREFIX = "/lawpa/";
    public static final String ACCOUNT_ADMIN = PREFIX + "AccountAdminActivity";//账户管理
    public static final String ACCOUNT_HELP = PREFIX + "AccountHelpActivity";//账户帮组
    public static final String ACCOUNT_UPDATA = PREFIX + "AccountUpdataActivity";//账户修改

    public static final String LICENCE_COMMIT = PREFIX + "LicenceCommitActivity";//确认提交

    public static final String USING_HELP = PREFIX + "UsingHelpActivity";//使用帮助
    public static final String USING_HELP_MORE = PREFIX + "UsingHelpMoreActivity";//使用帮助更多
    public static final String USING_HELP_DETAIL = PREFIX + "UsingHelpDetailActivity";//使用帮助帮助详情
    public static final String OPINION = PREFIX + "OpinionActivity";//意见反馈
    public static final String LAWYER_EVALUATE = PREFIX + "LawyerEvaluateActivity";//律师评价
    public static final String LAWYER_DETAIL = PREFIX + "LawyerDetailActivity";
    public static final String LAWYER_LIMIT = PREFIX + "LawyerLimitActivity";//额度分配
    public static final String LAWYER_COLUMN = PREFIX + "LawyerColumnActivity";//栏目供稿

    public static final String SERVICE_PERSONAL = PREFIX + "ServicePersonalActivity";//私人律师服务
}
