/*
 * Holds relative query strings for server endpoints. Each begins with ? and names a module after
 * m=, a controller after c= and an action after a=.
 */
package cn.dorredor.lawyer.api;

public interface ApiUrls {
    interface Prefixes{
        String QUERY_START = "?";
    }
    interface Endpoints{


        /**
         * Built from constants, so this evaluates to ?m=App&c=User&a=loginByToken. Other entries
         * mix constants with literal lower-case names such as m=app.
         */
        String LOGIN_BY_TOKEN = Prefixes.QUERY_START +"m="+ ApiConstants.AppNames.APP +"&c=User&a=loginByToken";
        //quickloginByMob
        String QUICK_LOGIN_BY_MOB = Prefixes.QUERY_START +"m=app&c=user&a=quickloginByMob";
        /**
         * Uses Modules.LAWYER, so changing that constant changes this entry and every other Lawyer
         * endpoint built from it.
         */
        String SET_PROFILE_URL = Prefixes.QUERY_START + "m=" + ApiConstants.AppNames.APP + "&c=" + ApiConstants.Modules.LAWYER + "&a=setProfile";

        String GET_REGION_URL = Prefixes.QUERY_START + "m=" + ApiConstants.AppNames.APP+"&c=m=app&c=Map&a=getRegion";

        String REPLACE_MOBILE_URL = Prefixes.QUERY_START + "m=" + ApiConstants.AppNames.APP+"&c="+ApiConstants.Modules.LAWYER+"&a=replaceMobile";
        String UNSUBSCRIBE_URL = Prefixes.QUERY_START + "m=app&c=user&a=unsubscribe";
        String SET_JXL_URL = Prefixes.QUERY_START + "m=" + ApiConstants.AppNames.APP + "&c=" + ApiConstants.Modules.LAWYER + "&a=setJxl";
        String MODIFY_URL = Prefixes.QUERY_START + "m=" + ApiConstants.AppNames.APP + "&c=" + ApiConstants.Modules.LAWYER + "&a=modify";

        String GET_INFO_URL = Prefixes.QUERY_START + "m=" + ApiConstants.AppNames.APP + "&c=" + ApiConstants.Modules.LAWYER + "&a=getInfo";
        String FOCUS_URL = Prefixes.QUERY_START + "m=app&c=Userfocus&a=focus";

        String ADD_ADVICE_URL = Prefixes.QUERY_START + "m=app&c=FreeAdvice&a=addAdvice";
        String ONE_TO_ONE_URL = Prefixes.QUERY_START + "m=app&c=Payadvice&a=one2one";
    }

}
