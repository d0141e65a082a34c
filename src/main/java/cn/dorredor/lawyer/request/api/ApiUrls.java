/*
 * Holds string constants grouped into static nested classes. Most values are literals equal to
 * their field names. The one derived value is MyOrderApi.getMyOrdersUrl, built at class
 * initialization by prefixing pushUrl, which is read from an Android string resource. The literal
 * fields are compile-time constants, so javac copies their text into calling code, and reading
 * them does not initialize ApiUrls or the nested class. Reading getMyOrdersUrl does initialize
 * MyOrderApi and then ApiUrls, so the application context has to be ready by then. Several values
 * repeat within a class or across classes, so equal strings can be reached through different
 * fields.
 */
package cn.dorredor.lawyer.request.api;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.application.LawpaApplication;

/**
 * Asks tools to suppress warnings for the whole class, including those its nested classes and
 * repeated values would raise.
 */
@SuppressWarnings("ALL")
public class ApiUrls {

    /**
     * Read once, when ApiUrls is initialized, via LawpaApplication.getAppContext(). If that call
     * fails, for example by returning null, initialization throws and ApiUrls stays unusable for
     * the rest of the process. This is not a compile-time constant, so its value exists only at
     * run time.
     */
    private static final String pushUrl = LawpaApplication.getAppContext().getString(R.string.push_url);

    /**
     * Every value here matches its field name character for character. Because these are constants
     * inlined at compile time, a changed value reaches only code recompiled against this class.
     */
    public static class AccountApi {

        public static final String sendvcode = "sendvcode";
        public static final String registerByMob = "registerByMob";
        public static final String resetPassword = "resetPassword";
        public static final String loginByMob = "loginByMob";
        public static final String quickloginByMob = "quickloginByMob";
        public static final String checkMobile = "checkMobile";
        public static final String setUserType = "setUserType";
        public static final String loginByToken = "loginByToken";
        public static final String submitAuthInfo = "submitAuthInfo";
        public static final String start = "start";
        public static final String checkBind = "checkBind";
        public static final String authBind = "authBind";
        public static final String bindMobile = "bindMobile";
        public static final String checkUsertype = "checkUsertype";

    }

    /**
     * All values equal their field names. The inline comments label a few of them and do not
     * change their text.
     */
    public static class DiscussApi {
        public static final String publishDiscussion = "publishDiscussion";
        public static final String discussionInfo = "discussionInfo";
        public static final String discussionList = "discussionList";  //论坛列表

        public static final String publishComment = "publishComment";
        public static final String commentInfo = "commentInfo";
        public static final String commentList = "commentList";     //评论列表

        public static final String discussionBanner = "discussionBanner";
        public static final String focusDiscuss = "focusDiscuss";
        public static final String collectDiscuss = "collectDiscuss";
        public static final String likeComment = "likeComment";

        public static final String selection = "selection";  // 精选贴
        public static final String discussHotTag = "discussHotTag";
        public static final String myCollectDiscuss = "myCollectDiscuss";
        public static final String myFocus = "myFocus";
        public static final String myActions = "myActions";
        public static final String myComments = "myComments";
        public static final String classify = "classify"; // 论坛分类列表
        public static final String newest = "newest";
        public static final String discussLike = "discussLike";
        public static final String classifyInfo = "classifyInfo";
    }

    /**
     * Values equal their field names. Names such as kefu and jixuliao are literal text and must be
     * kept exactly as written, since Java string comparison is exact and case-sensitive.
     */
    public static class CustomerApi {
        public static final String collectCustomer = "collectCustomer";
        public static final String myCustomer = "myCustomer";
        public static final String remarkCustomer = "remarkCustomer";
        public static final String delCustomer = "delCustomer";
        public static final String checkVip = "checkVip";
        public static final String myVip = "myVip";
        public static final String vipPrivilege = "vipPrivilege";
        public static final String kefu = "kefu";
        public static final String jixuliao = "jixuliao";
        public static final String contactCustomer = "contactCustomer";
        public static final String vipDesc = "vipDesc";
        public static final String buyVip = "buyVip";
        public static final String getOrder = "getOrder";
    }

    /**
     * Holds three literal names, each identical to its field name.
     */
    public static class CouponApi {
        public static final String setCoupon = "setCoupon";
        public static final String cardList = "cardList";
        public static final String issuer = "issuer";
    }

    /**
     * Values equal their field names. The download constant is only a string here and is not tied
     * to RequestManager.download by any code in this class.
     */
    public static class ContractApi {
        public static final String contractCate = "contractCate";

        public static final String myContractdocList = "myContractdocList";

        public static final String download = "download";
        public static final String submitOrder = "submitOrder";
        public static final String contractdocInfo = "contractdocInfo";
        public static final String hotContractdocList = "hotContractdocList";
        public static final String contractdocList = "contractdocList";
        public static final String hotDocTag = "hotDocTag";
    }

    /**
     * Each value equals its field name except progressSettle, so the one exception cannot be
     * produced by copying a field name.
     */
    public static class CaseApi {
        public static final String margin = "margin";
        public static final String serviceCase = "serviceCase";

        public static final String caseInfo = "caseInfo";
        public static final String publishCase = "publishCase";
        public static final String caseList = "caseList";
        public static final String userCaseList = "userCaseList";
        public static final String lawyerCaseList = "lawyerCaseList";
        public static final String collectCase = "collectCase";
        public static final String collectList = "collectList";
        public static final String lookCase = "lookCase";
        public static final String updating = "updating";
        public static final String confirm = "confirm";
        public static final String withdrawCase = "withdrawCase";
        public static final String recharge = "recharge";
        public static final String closeCase = "closeCase";
        public static final String reportCase = "reportCase";
        public static final String applyCheck = "applyCheck";
        public static final String uploadVoucher = "uploadVoucher";
        public static final String getVoucher = "getVoucher";
        public static final String chatLog = "chatLog";
        /**
         * The value uses an underscore, progress_settle, while the field is camel case. Copy the
         * value, not the field name, when the string is needed elsewhere.
         */
        public static final String progressSettle = "progress_settle";
        public static final String addCase = "addCase";
    }

    /**
     * Some values start with a capital letter while their field names do not, e.g.
     * LawyerMindflowerList and LawyerAuthStatus. Several values also recur in UserApi and
     * AdviceApi.
     */
    public static class OrderChatApi {

        /**
         * lawyerJudgementList and lawyerMindflowerList hold the same text as the UserApi fields of
         * the same names.
         */
        public static final String lawyerJudgementList = "lawyerJudgementList";
        public static final String lawyerMindflowerList = "LawyerMindflowerList";

        public static final String enterGroup = "enterGroup";
        public static final String insChatRound = "insChatRound";
        public static final String addChatRound = "addChatRound";
        public static final String pushBound = "pushBound";
        public static final String userPhrase = "userPhrase";
        public static final String addUserPhrase = "addUserPhrase";
        public static final String delUserPhrase = "delUserPhrase";
        public static final String editUserPhrase = "editUserPhrase";
        public static final String submitServicePayAdviceOrder = "submitServicePayAdviceOrder";
        public static final String checkChatMobPay = "checkChatMobPay";
        public static final String beforeCheckChatMobPay = "beforeCheckChatMobPay";
        public static final String msgInfo = "msgInfo";
        public static final String deTimes = "deTimes";
        public static final String delayServiceTime = "delayServiceTime";
        public static final String chatGroupInfo = "chatGroupInfo";
        public static final String submitInPayAdviceOrder = "submitInPayAdviceOrder";
        /**
         * Holds exactly the same text as submitServicePayAdviceOrder above, so the two fields give
         * equal strings, and changing one does not change the other.
         */
        public static final String submitServicePayAdviceOrderAlt = "submitServicePayAdviceOrder";
        public static final String summaryCase = "summaryCase";
        public static final String canSettleList = "canSettleList";
        public static final String canRefundOrderList = "canRefundOrderList";
        public static final String applySettleList = "applySettleList";
        public static final String refundInfo = "refundInfo";
        public static final String agreeRefund = "agreeRefund";
        public static final String applySettle = "applySettle";
        public static final String applyRefund = "applyRefund";

        /**
         * getOrderInfo and orderInfo match the AdviceApi fields of the same names character for
         * character.
         */
        public static final String getOrderInfo = "getOrderInfo";
        public static final String orderInfo = "orderInfo";
        public static final String callChatUser = "callChatUser";
        public static final String applyArbitration = "applyArbitration";
        public static final String submitArbitration = "submitArbitration";
        public static final String arbitrationInfo = "arbitrationInfo";
        public static final String cancelArbitration = "cancelArbitration";
        public static final String agreeSettle = "agreeSettle";
        public static final String serviceFinished = "serviceFinished";
        public static final String closeGroup = "closeGroup";
        /**
         * submitLawyerInfo, lawyerAuthStatus, lawyerInfo and feedback are duplicated in UserApi
         * with identical values. An edit made in one class must be repeated in the other to keep
         * them equal.
         */
        public static final String submitLawyerInfo = "submitLawyerInfo";
        public static final String lawyerAuthStatus = "LawyerAuthStatus";
        public static final String lawyerInfo = "lawyerInfo";
        public static final String feedback = "feedback";
    }


    /**
     * Mixes names unique to this class with values also found in OrderChatApi and AdviceApi.
     * Fields like lawyerAuthStatus, lawyerMindflowerList, freeAdviceInfo and payadviceInfo hold
     * values that begin with a capital letter.
     */
    public static class UserApi {

        public static final String reCoupon = "reCoupon";
        public static final String integralList = "integralList";
        public static final String submitIntegral = "submitIntegral";
        public static final String integralRules = "integralRules";
        public static final String inviteNum = "inviteNum";
        public static final String submitInvite = "submitInvite";


        public static final String lawyerServiceItemList = "lawyerServiceItemList";
        public static final String submitLawyerServicePrice = "submitLawyerServicePrice";
        public static final String submitLawyerInfo = "submitLawyerInfo";
        public static final String lawyerAuthStatus = "LawyerAuthStatus";
        public static final String lawyerInfo = "lawyerInfo";
        public static final String feedback = "feedback";
        public static final String lawyerJudgementList = "lawyerJudgementList";
        public static final String newList = "newList";
        public static final String superiorQuality = "superiorQuality";
        public static final String lawyerMindflowerList = "LawyerMindflowerList";
        public static final String userBalance = "userBalance";
        public static final String userBalanceLog = "userBalanceLog";
        public static final String useraInfo = "useraInfo";
        public static final String userWithdrawInfo = "userWithdrawInfo";
        public static final String withdraw = "withdraw";
        public static final String userWithdrawLog = "userWithdrawLog";
        public static final String getMyFreeadviceList = "getMyFreeadviceList";
        /**
         * The value begins with a capital F, unlike the field name. AdviceApi.freeAdviceInfo holds
         * the same text, and payadviceInfo below likewise matches AdviceApi.payadviceInfo.
         */
        public static final String freeAdviceInfo = "FreeAdviceInfo";
        public static final String payadviceInfo = "PayadviceInfo";
        public static final String adoptReply = "adoptReply";
        public static final String adoptScheme = "adoptScheme";
        public static final String userInfo = "userInfo";
        public static final String submitUserInfo = "submitUserInfo";
        public static final String casePush = "casePush";
        public static final String cancelNotBidAdvice = "cancelNotBidAdvice";
        public static final String closeQuickAdvice = "closeQuickAdvice";
    }

    /**
     * The largest group. Most values equal their field names, but FreeAdviceList, FreeAdviceInfo,
     * PayadviceList, PayadviceInfo, BoutiqueQaList and BoutiqueQaInfo start with a capital letter.
     * getOrderInfo and orderInfo repeat OrderChatApi values.
     */
    public static class AdviceApi {

        public static final String getNotBidAdviceProcess = "getNotBidAdviceProcess";
        public static final String getRegion = "getRegion";
        public static final String schemeInfo = "schemeInfo";
        public static final String lawyerList = "lawyerList";
        public static final String hotList = "hotList";
        public static final String sortedLawyers = "sortedLawyers";
        public static final String focus = "focus";
        public static final String userfocusList = "userfocusList";
        public static final String lawyerMindflower = "lawyerMindflower";
        public static final String orderPayInfo = "orderPayInfo";
        public static final String orderPay = "orderPay";
        public static final String lawyerJudgement = "lawyerJudgement";
        public static final String userBlock = "userBlock";
        public static final String ranklist = "ranklist";
        public static final String quickList = "quickList";
        public static final String selectServiceList = "selectServiceList";
        public static final String submitQuickBidAdvice = "submitQuickBidAdvice";
        public static final String bidQuickAsk = "bidQuickAsk";
        public static final String pushLawyerCount = "pushLawyerCount";
        public static final String bidding = "bidding";
        public static final String rebid = "rebid";
        public static final String submitWords = "submitWords";
        public static final String msg2user = "msg2user";
        public static final String leavemsg2lawyer = "leavemsg2lawyer";
        public static final String noticeList = "noticeList";
        public static final String topicCate = "topicCate";
        public static final String getAreas = "getAreas";
        public static final String topicList = "topicList";
        public static final String hotCaseTypes = "hotCaseTypes";
        public static final String topicInfo = "topicInfo";
        public static final String caseTypes = "caseTypes";
        public static final String topicLawyers = "topicLawyers";
        public static final String getMyReplyList = "getMyReplyList";
        public static final String topicServices = "topicServices";
        public static final String getLawyerBidList = "getLawyerBidList";
        public static final String topicNewsList = "topicNewsList";
        public static final String freeAdviceList = "FreeAdviceList";
        public static final String call2user = "call2user";
        public static final String freeAdviceInfo = "FreeAdviceInfo";
        public static final String callUp = "callUp";
        public static final String replyAdvice = "replyAdvice";
        public static final String profile = "profile";
        public static final String payadviceList = "PayadviceList";
        public static final String boutiqueQaList = "BoutiqueQaList";
        public static final String payadviceInfo = "PayadviceInfo";
        public static final String myCollect = "myCollect";
        public static final String submitBid = "submitBid";
        public static final String boutiqueQaInfo = "BoutiqueQaInfo";
        public static final String lawyerBanner = "lawyerBanner";
        public static final String favour = "favour";
        public static final String userBanner = "userBanner";
        public static final String collect = "collect";
        public static final String getOrderInfo = "getOrderInfo";
        public static final String articleList = "articleList";
        public static final String orderInfo = "orderInfo";
        public static final String articleInfo = "articleInfo";
        public static final String lawyerOrderList = "lawyerOrderList";
        public static final String articleCollect = "articleCollect";
        public static final String userOrderList = "userOrderList";
        public static final String articleCollectList = "articleCollectList";
        /**
         * Holds exactly the same text as getRegion above, so comparing either field's value with
         * the other yields equality.
         */
        public static final String getRegionLower = "getRegion";
        public static final String articleLatest = "articleLatest";
        public static final String getRecommendList = "getRecommendList";
        public static final String relevant = "relevant";
        public static final String localAdviceList = "localAdviceList";
        public static final String hotSearch = "hotSearch";
        public static final String adviceActionList = "adviceActionList";
        public static final String recommend3 = "recommend3";
        public static final String agreeNotBidAdvice = "agreeNotBidAdvice";
        public static final String setActive = "setActive";
        public static final String checkLawyerInfo = "checkLawyerInfo";
        public static final String nofree = "nofree";
        public static final String publishFreeAdvice = "publishFreeAdvice";
        public static final String onlineAdvice = "onlineAdvice";
        public static final String submitBidAdvice = "submitBidAdvice";
        /**
         * Short literal names such as zxjd are kept exactly as written.
         */
        public static final String zxjd = "zxjd";
        public static final String requestNotBidAdvice = "requestNotBidAdvice";

    }

    /**
     * The only nested class whose field depends on run-time data, so touching it triggers
     * initialization of both this class and ApiUrls.
     */
    public static class MyOrderApi {
        /**
         * Plain concatenation with no separator inserted, so a push_url of x/ gives x/getMyOrders,
         * while x gives xgetMyOrders. Any trailing slash must come from the resource itself.
         */
        public static final String getMyOrdersUrl = pushUrl + "getMyOrders";
    }

    /**
     * Holds three literal names, each equal to its field name, so they are inlined into callers
     * like the other literal groups.
     */
    public static class CustomizeServiceApi {
        public static final String setCustomizeService = "setCustomizeService";
        public static final String getCustomizeService = "getCustomizeService";
        public static final String customizeServiceList = "customizeServiceList";
    }
}
