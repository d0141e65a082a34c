/*
 * List adapter that hands its context and item list to MultiItemTypeAdapter and also keeps the
 * context; it declares item type constants 1 and 2 but pairs no delegates with them.
 */
package cn.dorredor.lawyer.abarrange.view.adapter;

import android.content.Context;

import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;

import java.util.List;

public class AccountAdminAdapter extends MultiItemTypeAdapter {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    private Context adapterContext;

    public AccountAdminAdapter(Context context, List mList) {
        super(context, mList);
        this.adapterContext = context;
    }
}
