/*
 * Fills ARouter's atlas with the lawpa group: eleven activity paths, each with its target class
 * and a map of the extras it injects (extra name to TypeKind ordinal, or null when it takes none),
 * plus the Gson serialization provider under its own path. Two private helpers build the repeated
 * RouteMeta and the single-entry extras map.
 */
package com.alibaba.android.arouter.routes;

import cn.dorredor.lawyer.abarrange.view.account.AccountAdminActivity;
import cn.dorredor.lawyer.abarrange.view.account.AccountHelpActivity;
import cn.dorredor.lawyer.abarrange.view.account.AccountUpdataActivity;
import cn.dorredor.lawyer.abarrange.view.account.LicenceCommitActivity;
import cn.dorredor.lawyer.abarrange.view.help.UsingHelpActivity;
import cn.dorredor.lawyer.abarrange.view.help.UsingHelpDetailActivity;
import cn.dorredor.lawyer.abarrange.view.help.UsingHelpMoreActivity;
import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerColumnActivity;
import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerDetailActivity;
import cn.dorredor.lawyer.abarrange.view.lawyer.LawyerEvaluateActivity;
import cn.dorredor.lawyer.application.GsonSerializationService;
import cn.dorredor.lawyer.ui.setting.OpinionActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The "lawpa" route group, as ARouter's annotation processor writes it from the @Route classes:
 * each path with its target and the @Autowired extras (name to TypeKind ordinal).
 */
public class ARouter$$Group$$lawpa implements IRouteGroup {

    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        activity(atlas, "/lawpa/AccountAdminActivity", AccountAdminActivity.class, null);
        activity(atlas, "/lawpa/AccountHelpActivity", AccountHelpActivity.class, null);
        // The OBJECT kind makes ARouter's injection parse this extra through a
        // SerializationService, the one registered at the end of this method.
        activity(atlas, "/lawpa/AccountUpdataActivity", AccountUpdataActivity.class, params("data", TypeKind.OBJECT));
        activity(atlas, "/lawpa/LicenceCommitActivity", LicenceCommitActivity.class, params("data", TypeKind.OBJECT));
        activity(atlas, "/lawpa/LawyerDetailActivity", LawyerDetailActivity.class, params("uid", TypeKind.STRING));
        activity(atlas, "/lawpa/LawyerColumnActivity", LawyerColumnActivity.class, params("data", TypeKind.OBJECT));
        activity(atlas, "/lawpa/LawyerEvaluateActivity", LawyerEvaluateActivity.class, params("param", TypeKind.STRING));
        activity(atlas, "/lawpa/UsingHelpActivity", UsingHelpActivity.class, params("data", TypeKind.OBJECT));
        activity(atlas, "/lawpa/UsingHelpMoreActivity", UsingHelpMoreActivity.class, params("data", TypeKind.OBJECT));
        // UsingHelpDetailActivity is the only screen with two extras, so its map is built for data
        // and then given id before it is registered.
        Map<String, Integer> detail = params("data", TypeKind.OBJECT);
        detail.put("id", TypeKind.STRING.ordinal());
        activity(atlas, "/lawpa/UsingHelpDetailActivity", UsingHelpDetailActivity.class, detail);
        activity(atlas, "/lawpa/OpinionActivity", OpinionActivity.class, null);
        // Added directly rather than through activity() because its type is PROVIDER; -1 and
        // Integer.MIN_VALUE are the @Route defaults for priority and extras, as in every entry
        // here.
        atlas.put("/lawpa/SerializationService", RouteMeta.build(RouteType.PROVIDER, GsonSerializationService.class,
                "/lawpa/SerializationService", "lawpa", null, -1, Integer.MIN_VALUE));
    }

    private static void activity(Map<String, RouteMeta> atlas, String path, Class<?> target, Map<String, Integer> params) {
        // put replaces any earlier entry with the same path, so a path keeps only its last target.
        atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, target, path, "lawpa", params, -1, Integer.MIN_VALUE));
    }

    private static Map<String, Integer> params(String name, TypeKind kind) {
        Map<String, Integer> params = new HashMap<>();
        // Stores the ordinal, as the paramsType map holds Integers; each call returns a new map,
        // so adding to one, as for the help detail, touches no other route.
        params.put(name, kind.ordinal());
        return params;
    }
}
