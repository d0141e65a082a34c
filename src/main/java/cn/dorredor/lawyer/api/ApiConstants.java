/*
 * Groups the fixed strings and integers used to build requests into nested interfaces: an app
 * name, parameter keys, method names, small numeric codes and module names. Every field is
 * implicitly public, static and final, so nothing here holds state.
 */
package cn.dorredor.lawyer.api;

public interface ApiConstants {
    /**
     * APP is spliced into several ApiUrls endpoints right after m=, so changing it changes each of
     * those query strings.
     */
    interface AppNames {
        String APP = "App";
    }

    interface ParamKeys {
        String UID = "uid";
        String CODE = "code";

        String MOBILE = "mobile";
        String SMS_CODE = "sms_code";
        String ACTIVE = "active";

        String PAGE_NUM = "pageNum";
        String PAGE_SIZE = "pageSize";
        String SERVICE_ITEM_ID = "serviceitemid";

        String AVATAR_OBJECT = "avatarobject";

        String WORKPLACE = "workplace";

        String PROFILE = "profile";

        String CAREER_AND_HONORS = "careerandhonors";

        String COORDINATE = "coordinate";

        String CASE_TYPE_ID = "casetypeid";

        String AT_CASE_TYPES = "atcasetypes";

        /**
         * Holds the same text as the usertoken key that RequestSigner.encodeParams writes as a
         * literal, so editing one does not change the other.
         */
        String QUERY_PREFIX = "usertoken";

        String BLANK_X = "";
        String BLANK_L ="";

        String ADVICE_NO="advice_no";

        String PRACTICE_LICENSE_OBJECT1 = "practicelicenseobject1";
        String PRACTICE_LICENSE_OBJECT2 = "practicelicenseobject2";

        String IS_HOT="is_hot";
        String STATUS = "status";
        String REASON = "reason";
        String USER_TYPE = "usertype";
        String IS_CHAT = "is_chat";
        String EXPERIENCE = "experience"; //工作经验

        String TYPE = "type";
        String BLANK_H="";
        String TUID="tuid";
        String TOUID="touid";

    }

    interface MethodNames {

        String SERVICE_RECORD = "serviceRecord";
        String GET_INFO = "getInfo";
        String GET_AREAS = "getAreas";
        String SET_PROFILE = "setProfile";
        String GET_SERVICE_ITEMS_FOR_USER = "getServiceItemsForUser";
        String GET_NOT_BID_ADVICE_PROCESS = "getNotBidAdviceProcess";
        String SET_ACTIVE = "setActive";
        String SEND_VCODE = "sendvcode";
        String KEFU="kefu";
        String PROFILES="profiles";

        String GET_NEW_LIST="getNewList";
        String GET_LIST="getList";

        String GET_LAWYER_BANNER="getLawyerBanner";
    }

    /**
     * Plain integers named after their own values; nothing here gives them a further meaning.
     */
    interface NumericCodes{
        int ONE=1;
        int TWO=2;
        int TWENTY=20;
        int THREE=3;
    }
    /**
     * Names appear in both mixed and lower case; LAWYER is the value ApiUrls inserts after c= for
     * the lawyer endpoints.
     */
    interface Modules{
        String BOUTIQUE_QA="BoutiqueQa";
        String ARTICLES="Articles";
        String SMS="Sms";
        String BLOCK="Block";
        String PAY_ADVICE="Payadvice";
        String VIP="Vip";
        String HELPERS="helpers";
        String LAWYER_JUDGEMENTS="LawyerJudgements";
        String SYSTEM="system";
        String LAWYER="Lawyer";
    }
}
