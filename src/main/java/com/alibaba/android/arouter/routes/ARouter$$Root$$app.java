package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app module's route root, as ARouter's annotation processor writes it: one group, "lawpa".
 * LawpaApplication lists this class in ARouter's cache.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("lawpa", ARouter$$Group$$lawpa.class);
    }
}
