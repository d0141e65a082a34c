/*
 * Backs the lawyer home list, where position 0 is a header row and every later position is a rank
 * row that is only inflated. The header holds a notice marquee, an image banner, an online-status
 * switch and a grid of navigation areas. It is rebound on each getView call: bindTop starts the
 * notice and banner loads and wires the status popup. The adapter itself is the click listener for
 * the navigation areas, and onClick routes them to screens. The notice list, the status popup and
 * the tip dialog are cached in fields, so each is built once and reused across rebinds, while
 * hosts pause or resume the marquee through startFlipping and stopFlipping.
 */
package cn.dorredor.lawyer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.lawyer.banner.BannerBean;
import cn.dorredor.lawyer.abarrange.model.lawyer.banner.BannerValue;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.dialog.CommonDialog;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.marquee.MarqueeMindItem;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswer2Activity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultAnswerLocalActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidActivity;
import cn.dorredor.lawyer.ui.lawyer.home.ConsultBidRecommendActivity;
import cn.dorredor.lawyer.ui.lawyer.home.LawyerOrderActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyAnswerActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyBidActivity;
import cn.dorredor.lawyer.ui.lawyer.home.MyCustomerActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.lawyer.vip.VipIntroduceActivity;
import cn.dorredor.lawyer.ui.source.ListCaseRecommendActivity;
import cn.dorredor.lawyer.ui.source.MyCaseLawyerActivity;
import cn.dorredor.lawyer.ui.webview.WebViewActivity;
import cn.dorredor.lawyer.util2.PreferenceUtil;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.PromptPopup;
import cn.dorredor.lawyer.view.popup.LawyerOnlineStatusPopup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holder of the most recently bound header; getView overwrites it on every header call, so it
     * does not track one particular view.
     */
    private TopHolder topHolder = null;
    /**
     * Holder of the most recently produced rank row, overwritten the same way on each rank call.
     */
    private RankHolder rankHolder = null;
    private int position = -1;
    private boolean inRank;
    private Context context;
    private JSONObject statusInfo;
    /**
     * Built on the first tap on the status area and reused afterwards, so its confirm callback
     * writes to the holder from the bind during which it was built.
     */
    private LawyerOnlineStatusPopup statusDialog;
    private PromptPopup promptPopup;
    private List<JSONObject> items = null;
    /**
     * Views that carry a tip text in their tag, for hosts that read them through getMarkedViews;
     * stays null until a header holder is built with showIndicator on.
     */
    private List<View> markedViews;
    /**
     * Marquee from the latest header bind, kept so startFlipping and stopFlipping can reach it;
     * null before the first bind.
     */
    private MarqueeView marqueeView;
    /**
     * Notices from the last successful load; while it is null every header bind sends a new
     * request, and once it is set no further request is made.
     */
    private List<JSONObject> noticeList;
    private boolean enabled;
    private CommonDialog tipDialog;

    /**
     * When true, the default, TopHolder tags five areas with tip texts and records them as marked
     * views.
     */
    private boolean showIndicator = true;

    /**
     * Indexed by area: entries 0 to 4 become the tags of the answer, bid, source, local-advice and
     * workbench areas, in that order.
     */
    public final static String[] tipTexts = new String[]{
            "您在抢答区中积极抢单可以快速提升您在平台中的排名得到更多的推荐位，让更多的用户看到您。同时，您的专业解答会促使用户向您开启付费咨询。",
            "您在竞标区中看到的都是已付费订单，每个订单限量律师出具方案。如果律师被用户选中，则竞标成功，需要继续为用户解答并获得全部的咨询费。",
            "平台保证案源区中每一个案子都真实有效，您可以看到案子的地域、问题详情，只需要及时联系委托人就可能成功。",
            "平台自动为您筛选出所有和您同位置的优质订单，您只需要及时回复，就有更高的转化为有效案源的几率。",
            "与您业务相关的订单和设置都可以在这里操作。",
            "更多疑问可以在这里查看",
    };

    /**
     * Holds the given list by reference; it must not be null, because getCount reads its size
     * directly.
     */
    public HomeAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        this.items = items;
    }

    public HomeAdapter(Context context, List<JSONObject> items, boolean showIndicator) {
        this.context = context;
        this.items = items;
        this.showIndicator = showIndicator;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 is always the header type 0 and every other position is rank type 1; with an
     * empty list no header is shown, and with three items the types are 0, 1, 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View target = null;
        if (getItemViewType(position) == 0) {
            if (convertView != null) {
                topHolder = (TopHolder) convertView.getTag();
                target = convertView;
            } else {
                View root = LayoutInflater.from(context).inflate(R.layout.lb_it_home_top, parent, false);
                topHolder = new TopHolder(root);
                root.setTag(topHolder);
                target = root;
            }
            // Runs on every header getView, so each call sends a banner request, and it also sends
            // a notice request while noticeList is still null.
            bindTop(topHolder);
        } else {
            // Rank rows get a holder but no data binding; the item at this position is never read.
            if (convertView != null) {
                rankHolder = (RankHolder) convertView.getTag();
                target = convertView;
            } else {
                View root = LayoutInflater.from(context).inflate(R.layout.lb_it_home_rank, null);
                rankHolder = new RankHolder(root);
                root.setTag(rankHolder);
                target = root;
            }
        }
        return target;
    }

    /**
     * Creates the list lazily on first use.
     */
    private void addMarkedView(View v) {
        if (markedViews == null) markedViews = new ArrayList<View>();
        markedViews.add(v);
    }

    /**
     * Returns null if no header holder was ever built with showIndicator on.
     */
    public List<View> getMarkedViews() {
        return markedViews;
    }

    private void bindTop(TopHolder holder) {
        loadNotices(holder.orderMarquee);
        loadBanner(holder.banner);

        // A new listener is set on each bind and replaces the previous one on the same view.
        holder.onlineStatusArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == statusDialog) {
                    statusDialog = new LawyerOnlineStatusPopup((Activity) context);
                    statusDialog.setCallback(new LawyerOnlineStatusPopup.StatusConfirmListener() {
                        @Override
                        public void onConfirm(JSONObject v) {
                            // Only the active value is sent; if it is missing, the exception is
                            // printed and the request goes out with an empty parameter map.
                            Map<String, Object> params = new HashMap<String, Object>();
                            try {
                                params.put("active", v.getString("active"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ImageRequestHelper.getRequestWithDialogStatus(context, "setActive", params, new JsonCallback() {
                                // Failures leave the header text and background as they were.
                                @Override
                                public void onErrorJson(JSONObject response) {
                                }

                                @Override
                                public void onSuccessJson(JSONObject response) {
                                    // The header changes only after the server accepts the status;
                                    // active 0, 1 and 2 select gray, green and orange backgrounds,
                                    // any other value keeps the old background, and a missing key
                                    // skips the rest of this block.
                                    try {
                                        holder.onlineStatusText.setText(v.getString("statusname"));
                                        holder.onlineDescText.setText(v.getString("statusdesc"));
                                        int status = v.getInt("active");
                                        if (status == 0)
                                            holder.onlineStatusArea.setBackgroundResource(R.color.background_gray_be);
                                        else if (status == 1)
                                            holder.onlineStatusArea.setBackgroundResource(R.color.background_green_7e);
                                        else if (status == 2)
                                            holder.onlineStatusArea.setBackgroundResource(R.color.background_oranger_ff);
                                        statusDialog.l();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(String err) {
                                }
                            });
                        }
                    });
                }
                statusDialog.u0();
            }
        });
    }

    /**
     * Requests the banner list for path getLawyerBanner; the response string handed to the
     * callback is parsed and drives a new banner adapter.
     */
    private void loadBanner(Banner banner) {
        ((d.o.a.m.f_2) d.o.a.b_2.n("?")
                .D(new ApiRequest()
                        .setAppKey("App")
                        .setSessionToken("Block")
                        .setPath("getLawyerBanner")
                        .build()))
                .U(new d.o.a.g.g_2<String>() {
                    @Override
                    public void g(String response) {
                        Gson gson = new Gson();
                        // Gson maps the whole response onto BannerValue, whose banner beans become
                        // the pages; each bind builds a fresh adapter and circle indicator,
                        // replacing what the banner had.
                        BannerValue bannerValue = gson.fromJson(response, BannerValue.class);

                        banner.setAdapter(new BannerImageAdapter<BannerBean>(bannerValue.getBannerBean()) {
                            @Override
                            public void onBindView(BannerImageHolder holder, BannerBean data, int position, int size) {
                                // FIT_XY stretches each image to fill the page regardless of its
                                // aspect ratio.
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                Glide.with(holder.itemView)
                                        .load(data.getUrl())
                                        .apply(new RequestOptions())
                                        .into(holder.imageView);

                                // Code outsidelink opens the web view with the bean's params
                                // string as the info extra; any other code goes through the
                                // controller branch below.
                                holder.itemView.setOnClickListener(v -> {
                                    if (data.getCode().equals("outsidelink")) {
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("info", data.toParamsString());
                                        context.startActivity(intent);
                                    } else {
                                        try {
                                            // Only the "lawyer" controller (profile of the given
                                            // id, user type 2) and the "vip" controller navigate.
                                            // Gson reads the extension as a map, turned back into
                                            // JSON here. Any other controller or a missing key is
                                            // caught, and the click does nothing.
                                            JSONObject jsonObject = new JSONObject(gson.toJson(data.getBannerExtend()));
                                            String controller = jsonObject.getString("controller");
                                            if (controller.equals("lawyer")) {
                                                Intent intent = new Intent(context, LawyerInfoActivity.class);
                                                intent.putExtra("uid", jsonObject.getString("id"));
                                                intent.putExtra("usertype", 2);
                                                context.startActivity(intent);
                                            } else if (controller.equals("vip")) {
                                                Intent intent = new Intent(context, VipIntroduceActivity.class);
                                                context.startActivity(intent);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }).setIndicator(new CircleIndicator(context));
                    }

                    // An error leaves the banner with whatever adapter it already had.
                    @Override
                    public void e(d.o.a.i.a_2 error) {

                    }
                });
    }

    /**
     * Always records the marquee for startFlipping and stopFlipping, but requests notices only
     * while none are cached; with a cached list nothing else happens here.
     */
    private void loadNotices(final MarqueeView paperNotices) {
        this.marqueeView = paperNotices;
        if (noticeList == null) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", 2);
            // Error responses and transport errors both fall back to the two default notices,
            // which leave noticeList null so the next bind retries.
            ImageRequestHelper.postRequestSilentlyStatus(context, "noticeList", params, true, new JsonCallback() {
                @Override
                public void onErrorJson(JSONObject response) {
                    showDefaultNotices(paperNotices);
                }

                @Override
                public void onSuccessJson(JSONObject response) {
                    try {
                        // The list is created before parsing. A missing or malformed "list"
                        // resets it to null and shows the default notices, so later binds retry.
                        noticeList = new ArrayList<JSONObject>();
                        JSONArray items = response.getJSONArray("list");
                        for (int i = 0; i < items.length(); i++) {
                            noticeList.add(items.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noticeList = null;
                        showDefaultNotices(paperNotices);
                        return;
                    }
                    // The parsed notices feed a new item factory, and tapping an item shows its
                    // name field in a toast.
                    MarqueeMindItem marqueeFactory = new MarqueeMindItem(context);
                    if (noticeList != null) {
                        marqueeFactory.g(noticeList);
                    }
                    paperNotices.setOnItemClickListener(new com.gongwen.marqueen.f.b_2() {
                        @Override
                        public void a(View itemView, Object obj, int index) {
                            JSONObject x = (JSONObject) obj;
                            try {
                                Toast.makeText(context, x.getString("name"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    paperNotices.d(R.anim.in_bottom, R.anim.out_top);
                    paperNotices.setMarqueeFactory(marqueeFactory);
                    paperNotices.startFlipping();
                }

                @Override
                public void onError(String err) {
                    showDefaultNotices(paperNotices);
                }
            });
        }
    }

    /**
     * Shows two fixed notices in the same content and ut shape as loaded ones, with no item click
     * listener; noticeList is not touched, so a later header bind still requests the real list.
     */
    private void showDefaultNotices(MarqueeView paperNotices) {
        List<JSONObject> mines = new ArrayList<JSONObject>();
        try {
            mines.add(new JSONObject("" +
                    "{\n" +
                    "\"content\": \"欢迎使用智法！\",\n" +
                    "\"ut\": \"1529040091057\"\n" +
                    "}"));
            mines.add(new JSONObject("" +
                    "{\n" +
                    "\"content\": \"关注“智法在线法律咨询”微信公众号享受更多权益\",\n" +
                    "\"ut\": \"1529040091057\"\n" +
                    "}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MarqueeFactory<RelativeLayout, JSONObject> marqueeFactory = new MarqueeMindItem(context);
        marqueeFactory.g(mines);
        paperNotices.d(R.anim.in_bottom, R.anim.out_top);
        paperNotices.setMarqueeFactory(marqueeFactory);
        paperNotices.startFlipping();
    }

    /**
     * Returns the first run of digits and ignores the rest; for example "abc123de45" gives "123",
     * and a string with no digits gives "".
     */
    public String extractDigits(String src) {
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(src);
        if (m.find()) {
            return m.group(0);
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The four order areas are blocked while the stored advice_no_zxzx value is positive; that
        // value is also the id of the group chat the dialog opens.
        if (v.getId() == R.id.home_ll_answer_area || v.getId() == R.id.home_ll_bid_area || v.getId() == R.id.home_ll_source_area || v.getId() == R.id.home_ll_advice_local) {
            // Defaults to 0L, so a missing preference lets the tap through; the cast expects a
            // Long to have been stored.
            long zxzx = (long) PreferenceUtil.get(context, "advice_no_zxzx", 0L);
            if (zxzx > 0) {
                // Built once against the activity that is current at first use and then reused, so
                // its confirm action keeps the chat id read at that moment.
                if (tipDialog == null) {
                    tipDialog = new CommonDialog.Builder(AppManager.getInstance().getCurrentActivity())
                            .setTip("您有一个开启状态的未解答订单，请前往解答")
                            .setConfirm("立即前往", (view1, dialog) -> {
                                RongIM.getInstance().startGroupChat(context, zxzx + "", "");
                                dialog.l();
                            })
                            .create();
                }
                tipDialog.u0();
                return;
            }
        }
        switch (v.getId()) {
            case R.id.home_ll_bid_recommend:
                intent = new Intent(context, ConsultBidRecommendActivity.class);
                // The recommend screen starts with the preset city name 全国 and adcode "0".
                intent.putExtra("current_city_name", "全国");
                intent.putExtra("current_city_adcode", "0");
                break;
            case R.id.home_ll_answer_area:
                intent = new Intent(context, ConsultAnswer2Activity.class);
                break;
            case R.id.home_ll_advice_local:
                intent = new Intent(context, ConsultAnswerLocalActivity.class);
                break;
            case R.id.home_ll_bid_area:
                intent = new Intent(context, ConsultBidActivity.class);
                break;
            case R.id.home_ll_source_area:
                intent = new Intent(context, ListCaseRecommendActivity.class);
                break;
            case R.id.home_ll_my_answer:
                intent = new Intent(context, MyAnswerActivity.class);
                break;
            case R.id.home_ll_my_bid:
                intent = new Intent(context, MyBidActivity.class);
                break;
            case R.id.home_ll_my_order:
                intent = new Intent(context, LawyerOrderActivity.class);
                intent.putExtra("order_from", "lawyerOrderList");
                break;
            case R.id.home_ll_my_customer:
                intent = new Intent(context, MyCustomerActivity.class);
                break;
            case R.id.home_ll_my_case:
                intent = new Intent(context, MyCaseLawyerActivity.class);
                break;
            case R.id.home_ll_my_setting:
                // The key joins authenticate_status with the current user's uid, so each user has
                // a separate flag; any value other than "1" shows a toast and starts nothing.
                String setting = (String) PreferenceUtil.get(context, "authenticate_status" + UserSession.getInstance().getUser().getUid(), "");
                if (setting.equals("1"))//认证成功后才能进入
                {
                    intent = new Intent(context, PersonalInfoActivity.class);
                    intent.putExtra("activity_from", 17);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.my_authenticat_set_tips));
                    return;
                }
                break;
            default:
                break;
        }
        context.startActivity(intent);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Replaces the list by reference and returns this for chaining; the list view refreshes only
     * after notifyDataSetChanged.
     */
    public HomeAdapter setItems(List<JSONObject> items) {
        this.items = items;
        return this;
    }

    public void setInRank(boolean inRank) {
        this.inRank = inRank;
    }

    /**
     * Does nothing before the first header bind has set marqueeView.
     */
    public void startFlipping() {
        if (marqueeView != null)
            marqueeView.startFlipping();
    }

    public void stopFlipping() {
        if (marqueeView != null)
            marqueeView.stopFlipping();
    }

    /**
     * Looks up the header views once per inflated header and makes the adapter the click listener
     * for eleven navigation areas; workbenchArea gets only a tip tag, not a listener.
     */
    class TopHolder {
        MarqueeView<LinearLayout, JSONException> orderMarquee;
        ImageView redPacketImage;

        LinearLayout answerArea;
        LinearLayout bidArea;
        LinearLayout sourceArea;
        LinearLayout adviceLocalArea;
        LinearLayout workbenchArea;

        LinearLayout myAnswer;
        LinearLayout myBid;
        LinearLayout myOrder;
        LinearLayout mySetting;
        LinearLayout myCustomer;
        LinearLayout myCase;
        LinearLayout bidRecommend;

        LinearLayout onlineStatusArea;
        TextView onlineStatusText;
        TextView onlineDescText;

        Banner banner;

        public TopHolder(View target) {
            this.banner = target.findViewById(R.id.home_ba_banner);
            this.answerArea = target.findViewById(R.id.home_ll_answer_area);
            this.bidArea = target.findViewById(R.id.home_ll_bid_area);
            this.sourceArea = target.findViewById(R.id.home_ll_source_area);
            this.adviceLocalArea = target.findViewById(R.id.home_ll_advice_local);
            this.workbenchArea = target.findViewById(R.id.home_ll_workbench);

            this.myAnswer = target.findViewById(R.id.home_ll_my_answer);
            this.myBid = target.findViewById(R.id.home_ll_my_bid);
            this.myOrder = target.findViewById(R.id.home_ll_my_order);
            this.mySetting = target.findViewById(R.id.home_ll_my_setting);
            this.myCustomer = target.findViewById(R.id.home_ll_my_customer);
            this.myCase = target.findViewById(R.id.home_ll_my_case);
            this.bidRecommend = target.findViewById(R.id.home_ll_bid_recommend);

            this.onlineStatusArea = target.findViewById(R.id.home_ll_online_status);
            this.onlineStatusText = target.findViewById(R.id.home_tv_online_status);
            this.onlineDescText = target.findViewById(R.id.home_tv_online_desc);

            this.answerArea.setOnClickListener(HomeAdapter.this);
            this.bidArea.setOnClickListener(HomeAdapter.this);
            this.sourceArea.setOnClickListener(HomeAdapter.this);
            this.adviceLocalArea.setOnClickListener(HomeAdapter.this);

            this.myAnswer.setOnClickListener(HomeAdapter.this);
            this.myBid.setOnClickListener(HomeAdapter.this);
            this.myOrder.setOnClickListener(HomeAdapter.this);
            this.mySetting.setOnClickListener(HomeAdapter.this);
            this.myCustomer.setOnClickListener(HomeAdapter.this);
            this.myCase.setOnClickListener(HomeAdapter.this);
            this.bidRecommend.setOnClickListener(HomeAdapter.this);

            this.orderMarquee = (MarqueeView) target.findViewById(R.id.home_mv_order);
            this.redPacketImage = (ImageView) target.findViewById(R.id.home_iv_redpacket);
            target.setTag(this);

            // Each new header holder appends five more entries to markedViews, so recreating the
            // header adds duplicates of the same areas.
            if (showIndicator) {
                answerArea.setTag(tipTexts[0]);
                bidArea.setTag(tipTexts[1]);
                sourceArea.setTag(tipTexts[2]);
                adviceLocalArea.setTag(tipTexts[3]);
                workbenchArea.setTag(tipTexts[4]);

                addMarkedView(answerArea);
                addMarkedView(bidArea);
                addMarkedView(sourceArea);
                addMarkedView(adviceLocalArea);
                addMarkedView(workbenchArea);
            }
        }
    }

    private void bindRankHolder(int position, RankHolder holder) {
    }

    /**
     * Holds no views; it gives recycled rank rows a tag of the type that getView casts to.
     */
    class RankHolder {
        public RankHolder(View target) {
            target.setTag(this);
        }
    }
}
