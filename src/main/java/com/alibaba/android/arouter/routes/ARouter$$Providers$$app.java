package com.alibaba.android.arouter.routes;

import cn.dorredor.lawyer.application.GsonSerializationService;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

/**
 * The app module's providers, as ARouter's annotation processor writes them: the
 * SerializationService that Postcard.withObject and the $$ARouter$$Autowired helpers look up.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.alibaba.android.arouter.facade.service.SerializationService",
                RouteMeta.build(RouteType.PROVIDER, GsonSerializationService.class,
                        "/lawpa/SerializationService", "lawpa", null, -1, Integer.MIN_VALUE));
    }
}
