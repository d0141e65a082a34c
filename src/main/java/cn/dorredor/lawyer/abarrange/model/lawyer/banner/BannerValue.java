package cn.dorredor.lawyer.abarrange.model.lawyer.banner;

import java.util.List;

/**
 * Reply of the lawyer banner request.
 */
public class BannerValue {
    private List<BannerBean> bannerBean;

    public List<BannerBean> getBannerBean() {
        return bannerBean;
    }
}
