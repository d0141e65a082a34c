/*
 * Shows contract sample images, one ImageView row per JSONObject, with the image URL read from
 * "img". The list is fixed when the adapter is built, and rows have no click handling.
 */
package cn.dorredor.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.net.ImageRequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContractSampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<JSONObject> items;

    public ContractSampleAdapter(Context context, List<JSONObject> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        JSONObject item = items.get(i);
        // The cast holds because onCreateViewHolder only creates this adapter's
        // ViewHolderContract.
        bindSampleItem((ViewHolderContract) holder, item);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolderContract(inflater.inflate(R.layout.lb_it_contract_sample, parent, false));
    }

    private void bindSampleItem(ViewHolderContract holder, JSONObject json) {

        try {
            // A missing "img" key throws JSONException, which is caught here. The view then keeps
            // whatever image the recycled holder last showed.
            ImageRequestHelper.loadImage(holder.icon, json.getString("img"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static class ViewHolderContract extends RecyclerView.ViewHolder {

        ImageView icon;

        public ViewHolderContract(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.contract_iv_icon);
        }
    }



}
