package cn.dorredor.lawyer.resource;

import cn.dorredor.lawyer.R;

/**
 * Icons of custom services, indexed by the server's icon_code: tabIds for the icon chooser and
 * the lawyer's own quote list, serviceIcons where clients see the service. Same codes, same order.
 */
public class ResourceIds {

    public static int[] tabIds = {
            R.mipmap.lb_msg_ic_chat,
            R.mipmap.lb_msg_ic_call_new,
            R.mipmap.lb_msg_ic_agent,
            R.mipmap.lb_msg_ic_write,
            R.mipmap.lb_msg_ic_review,
            R.mipmap.lb_msg_ic_letter,
            R.mipmap.lb_msg_ic_appointment,
            R.mipmap.lb_msg_ic_monthly,
            R.mipmap.lb_msg_ic_week,
            R.mipmap.lb_msg_ic_vedio,
            R.mipmap.lb_msg_ic_adviser,
            R.mipmap.lb_msg_ic_case,
            R.mipmap.lb_msg_ic_custom
    };

    public static int[] serviceIcons = tabIds.clone();
}
