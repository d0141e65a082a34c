/*
 * Builds a lawyer profile screen: a collapsing header filled from the lawyerInfo response, a tab
 * bar, and one RecyclerView whose rows are JSONObjects tagged with adapter_item_name and
 * adapter_item_type. onCreate first wires the views and the adapter. initLayout then fetches the
 * profile and starts a chain of requests: evaluations, articles, case articles, Q&A, service items
 * and custom services. Each request appends to the shared items list and calls the next one, even
 * when its own request fails, so sections appear in that order. The start of each section is
 * recorded in tabPositions, which maps a tab index to a list position for both tab clicks and
 * scroll-driven tab selection. Service rows and the call, srls and follow actions work only when
 * userType is 1, and they lead into order, payment or chat screens.
 */
package cn.dorredor.lawyer.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.adapter.base.ItemDelegate;
import cn.dorredor.lawyer.adapter.base.OneAdapter;
import cn.dorredor.lawyer.adapter.base.OneViewHolder;
import cn.dorredor.lawyer.application.AppManager;
import cn.dorredor.lawyer.application.IndexHolder;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.h.CallbackHolder;
import cn.dorredor.lawyer.session.UserSession;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.net.callback.JsonResultCallback;
import cn.dorredor.lawyer.resource.ResourceIds;
import cn.dorredor.lawyer.ui.contract.ContractListActivity;
import cn.dorredor.lawyer.ui.lawyer.MainLawyerActivity;
import cn.dorredor.lawyer.ui.lawyer.my.PersonalInfoActivity;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;
import cn.dorredor.lawyer.ui.pay.PayModeActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;
import cn.dorredor.lawyer.util2.ItemFactory;
import cn.dorredor.lawyer.util2.ToastUtils;
import cn.dorredor.lawyer.view.RedPacketPopup;
import cn.dorredor.lawyer.wxapi.WXMiniProgramHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerInfoActivity extends AppCompatActivity {

	/**
	 * Row holding the call-service price; it becomes visible and clickable only when message 1
	 * reaches messageHandler.
	 */
	private LinearLayout callLayout;
	private Toolbar toolbar;
	private TabLayout tabLayout;
	/**
	 * Bitmap taken from the loaded avatar drawable; shareLawyer uses it as the share thumbnail.
	 */
	private Bitmap avatarBitmap;
	private String shareUrl, location;
	/**
	 * Decor-view drawing cache captured 100 ms after the avatar loads; shareLawyer does nothing
	 * while this is still null.
	 */
	private Bitmap screenshot;

	/**
	 * articleCount and caseCount hold the sizes of the last article and case responses and decide
	 * which column section records a tab position; shareOffsetY stays 0 until the WeChat share
	 * branch first computes it.
	 */
	private int articleCount, caseCount, userType, serviceCount, scrollCount, pageNum, shareOffsetY;
	private LinearLayoutManager layoutManager;
	private LinearLayout headerLayout, srlsLayout;
	private RelativeLayout infoLayout;
	private ImageView portraitImage, followImage, badgeImage, onlineStatusImage;
	private CollapsingToolbarLayout collapsingToolbar;
	private RelativeLayout infoContainer, honorContainer;
	private RecyclerView recyclerView;
	/**
	 * lawyerInfo is the whole profile response, read again by the synopsis row on every bind;
	 * callService and srlsService are its service entries with ids 3 and 10.
	 */
	private JSONObject callService, srlsService, lawyerInfo;
	/**
	 * lawyerName holds the realname plus a title suffix; callPrice holds the raw price and
	 * srlsPrice that price divided by 30.
	 */
	private String lawyerName = "", callPrice, srlsPrice;
	private int pageNumInit = 1;
	private boolean loading;
	private AppBarState appBarState;
	private TextView nameText, workplaceText, praiseRateText, answerRateText, fansText, callPriceText, srlsPriceText;
	private TextView collapsedTitleText;
	private OneAdapter adapter;
	private TextView vipText, adviceText, adviceTitleText, honorTitleText, experienceTitleText;
	private Context context = this;
	/**
	 * Uid sent as uid or touid in every request here; onCreate takes it from the signed-in user
	 * session.
	 */
	private String lawyerUid;
	/**
	 * Backing list for the adapter; each loader appends to it and passes it to setItems again, so
	 * the order of appends is the order on screen.
	 */
	private List<JSONObject> items = new ArrayList<>();
	/**
	 * Entry i is the list position where the section for tab i starts; tab clicks and scroll sync
	 * both index it by tab position, so a position has to be added in step with its tab.
	 */
	private List<Integer> tabPositions = new ArrayList<>();
	/**
	 * Refilled from the sorted service ids with entries whose status is 1; id 11 never enters it.
	 */
	private List<JSONObject> sortedServices = new ArrayList<>();
	/**
	 * Optional "result" intent extra; when present, a RedPacketPopup built from it is shown after
	 * the profile loads.
	 */
	private String sourceResult;

	/**
	 * Appends the basic-service section taken from lawyerInfo, then hands off to
	 * loadCustomServices, the last link of the loading chain.
	 */
	private void loadServiceItems() {
		// With no services the method returns before loadCustomServices, so the custom-service
		// section is never requested in that case.
		if (serviceCount == 0) {
			return;
		}

		try {
			// Recorded before the title row is added, so the matching tab scrolls to the section
			// title.
			tabPositions.add(items.size());
			// serviceitemlist.types maps a type key to an array of service ids; "1" holds the
			// basic ones, and each id is looked up as a key in serviceitemlist.list.
			JSONObject serviceItemList = lawyerInfo.getJSONObject("serviceitemlist");
			JSONObject itemMap = serviceItemList.getJSONObject("list");
			JSONObject typeMap = serviceItemList.getJSONObject("types");

			JSONArray typeOne = typeMap.getJSONArray("1");
			int size = typeOne.length();

			if (size > 0) {
				items.add(buildAdapterItem(new JSONObject(), "基础服务", LawyerInfoActivity
						.TYPE_TITLE));
				for (int i = 0; i < size; i++) {
					String serviceItemId = typeOne.getString(i);
					// An id missing from the map throws, and the catch drops the rest of this
					// section; the list is still refreshed and the chain still continues.
					JSONObject o = itemMap.getJSONObject(serviceItemId);
					items.add(buildAdapterItem(o, "服务", LawyerInfoActivity.TYPE_SERVICE));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		adapter.setItems(items);
		adapter.notifyDataSetChanged();

		loadCustomServices();
	}

	/**
	 * Fetches the highlighted evaluations for this lawyer and appends a 评价 title plus one row per
	 * entry; every outcome, including a parse failure, moves on to loadArticles.
	 */
	private void loadEvaluations() {
		Map<String, Object> params = new HashMap<>();
		params.put("touid", lawyerUid);
		ImageRequestHelper.postRequestSilentlyStatus(context, "superiorQuality", params, false, new JsonCallback() {
			@Override
			public void onSuccessJson(JSONObject resultObject) {
				try {
					JSONArray list = resultObject.getJSONArray("list");
					// The title and the tab position are added only when the list is non-empty.
					if (list.length() > 0) {
						tabPositions.add(items.size());
						items.add(buildAdapterItem(new JSONObject(), "评价", LawyerInfoActivity.TYPE_TITLE));
					}
					for (int i = 0; i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						items.add(buildAdapterItem(o, "评价", LawyerInfoActivity.TYPE_EVALUATE));
					}
					adapter.setItems(items);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				loadArticles();
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {
				loadArticles();
			}

			@Override
			public void onError(String errorMsg) {
				loadArticles();
			}
		});
	}

	/**
	 * Loads one page of 20 evaluations through ItemParser and adds them with adapter.addItems
	 * instead of appending to items; init marks the first page, and only that page gets a title
	 * row.
	 */
	private void loadEvaluationPage(int page, boolean init) {
		Map<String, Object> params = new HashMap<>();
		params.put("pageNum", page);
		params.put("pageSize", 20);
		params.put("touid", lawyerUid);

		ImageRequestHelper.postRequestSilentlyStatus(context, "newList", params, false, new JsonCallback() {

			@Override
			public void onSuccessJson(JSONObject resultObject) {
				tabPositions.add(items.size());

				int totalCount = 0;
				try {
					totalCount = ItemParser.getTotalCount(resultObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// If the total cannot be read, totalCount stays 0, so no title is added even on
				// the first page.
				if (init && totalCount > 0) {
					List<JSONObject> items = new ArrayList<>();

					JSONObject item = buildAdapterItem(new JSONObject(), "用户评价", TYPE_TITLE);
					items.add(item);

					adapter.addItems(items);
				}

				List<JSONObject> items = ItemParser.getJudgementItems(resultObject);
				adapter.addItems(items);

				adapter.notifyDataSetChanged();

				// On later pages a toast reports that nothing more is available once the adapter
				// holds at least totalCount rows; for example, a total of 30 with 30 rows after
				// page 2 shows the toast.
				if (adapter.getItemCount() >= totalCount && !init) {
					ToastUtils.showToast(context, "没有更多了");
				}
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {

			}

			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	/**
	 * Reads a background resource id by reflection: it finds mBackgroundTintHelper among the
	 * fields declared on the view's own runtime class, then mBackgroundResId on the helper's
	 * class. Superclasses are not searched, so a view class without that field returns 0.
	 */
	public static int getBackgroundResId(ImageView imageView) {

		int resId = 0;
		Class viewClass = imageView.getClass();

		Field[] fields = viewClass.getDeclaredFields();

		for (Field field : fields) {
			String name = field.getName();

			if (name.equals("mBackgroundTintHelper")) {

				// setAccessible lets field.get read non-public fields; an IllegalAccessException
				// is printed and leaves resId at its current value.
				field.setAccessible(true);

				try {
					Object backgroundTintHelper = field.get(imageView);

					Class backgroundTintHelperClass = backgroundTintHelper.getClass();

					Field[] fields2 = backgroundTintHelperClass.getDeclaredFields();

					for (Field field2 : fields2) {
						String name2 = field2.getName();

						if (name2.equals("mBackgroundResId")) {

							field2.setAccessible(true);

							resId = field2.getInt(backgroundTintHelper);

							Log.d("1111", "Image ResourceId:" + resId);

						}
					}

				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return resId;
	}

	/**
	 * Creates one ItemDelegate per adapter_item_type and registers them all with OneAdapter. Each
	 * delegate's matches reads the type tag from the row JSON and returns false when the tag is
	 * missing or belongs to another type.
	 */
	private void initAdapter() {
		// 头标题
		final ItemDelegate delegate2 = new ItemDelegate() {
			// Delegate for section title rows; how a row looks depends on adapter_item_name, and
			// only the 评价 title gets a clickable label.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_TITLE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_u_it_home_2_title) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final TextView tv_bg1 = (TextView) itemView.findViewById(R.id
								.home_tv_bg_10);
						final TextView tv_bg2 = (TextView) itemView.findViewById(R.id
								.home_tv_bg_20);
						final TextView tv_title = (TextView) itemView.findViewById(R.id
								.home_tv_title);
						final TextView tv_label = (TextView) itemView.findViewById(R.id
								.home_tv_more);
						final ImageView iv_icon = itemView.findViewById(R.id.home_iv_icon);
						// Hidden first so that a recycled holder does not keep the icon from an
						// earlier 企业服务 title.
						iv_icon.setVisibility(View.GONE);
						try {
							String name = item.getString("adapter_item_name");
							tv_title.setText(name);
							if (name.equals("简介")) {
								tv_bg1.setVisibility(View.VISIBLE);
								tv_bg2.setVisibility(View.GONE);
								tv_label.setVisibility(View.GONE);
							} else if (name.equals("评价")) {
								tv_bg1.setVisibility(View.VISIBLE);
								tv_bg2.setVisibility(View.GONE);

								// The label opens the full evaluation list for this lawyer's uid.
								tv_label.setVisibility(View.VISIBLE);
								tv_label.setText("最新");
								tv_label.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent i = new Intent(LawyerInfoActivity.this,
												LawyerEvaluateListActivity.class);

										i.putExtra("touid", lawyerUid);
										startActivity(i);
									}
								});
							} else if (name.equals("专题")) {
								tv_bg1.setVisibility(View.VISIBLE);
								tv_bg2.setVisibility(View.GONE);
								tv_label.setVisibility(View.GONE);
							} else if (name.equals("服务")) {
								tv_bg1.setVisibility(View.VISIBLE);
								tv_bg2.setVisibility(View.GONE);
								tv_label.setVisibility(View.GONE);
							} else if (name.equals("企业服务")) {
								// 企业服务 is the only title that shows the icon.
								iv_icon.setVisibility(View.VISIBLE);
								tv_bg1.setVisibility(View.VISIBLE);
								tv_bg2.setVisibility(View.GONE);
								tv_label.setVisibility(View.GONE);
							} else {
								tv_bg1.setVisibility(View.VISIBLE);
								tv_bg2.setVisibility(View.GONE);
								tv_label.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				return vh;
			}

		};

		// 服务
		final ItemDelegate delegate11 = new ItemDelegate() {
			// Delegate for a basic service row from serviceitemlist; the icon is chosen by
			// serviceitemid, and a tap orders that service when userType is 1.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_SERVICE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_service_2) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final LinearLayout ll_layout = (LinearLayout) itemView
								.findViewById(R.id.lawyer_ll_layput);
						final ImageView iv_icon = (ImageView) itemView
								.findViewById(R.id.lawyer_iv_icon);
						final TextView tv_name = (TextView) itemView
								.findViewById(R.id.lawyer_tv_service_name);
						final TextView tv_content = (TextView) itemView
								.findViewById(R.id.lawyer_tv_content);
						final TextView tv_price = (TextView) itemView
								.findViewById(R.id.lawyer_tv_price);
						final TextView tv_tag = (TextView) itemView
								.findViewById(R.id.lawyer_tv_service_tag);
						// Reset to white on every bind because id 21 switches the border to gold,
						// and a recycled row would otherwise keep the gold border.
						ll_layout.setBackgroundResource(R.drawable.lb_bg_broder_white);
						try {
							tv_name.setText(item.getString("name"));
							// Prices arrive as cent strings and are formatted by AmountFormatter.
							tv_price.setText(AmountFormatter.formatCentsString(item.getString("price")));
							tv_content.setText(item.getString("introduce"));
							int serviceItemId = item.getInt("serviceitemid");
							tv_tag.setText(item.getString("tag"));
							switch (serviceItemId) {
								case 2:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_chat);
									break;
								case 3:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_call_new);
									break;
								case 4:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_agent);
									break;
								case 5:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_write);
									break;
								case 6:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_review);
									break;
								case 7:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_letter);
									break;
								case 8:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_appointment);
									break;
								case 10:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_monthly);
									break;
								case 15:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_week);
									break;
								case 16:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_vedio);
									break;
								case 21:
									iv_icon.setBackgroundResource(R.mipmap.lb_msg_ic_adviser);
									ll_layout.setBackgroundResource(R.drawable.lb_bg_broder_gold_da);
									break;
								default:
									break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The listener is attached only for userType 1; for other users the rows
						// have no tap action.
						if (userType == 1) {
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestServiceOrder(item);
								}
							});
						}
					}
				};
				return vh;
			}

		};

		// 升级服务
		final ItemDelegate delegate12 = new ItemDelegate() {
			// Delegate for a custom (upgrade) service from customizeServiceList; it reuses the
			// basic service layout.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_CUSTOM_SERVICE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_service_2) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final LinearLayout ll_layout = (LinearLayout) itemView
								.findViewById(R.id.lawyer_ll_layput);
						final ImageView iv_icon = (ImageView) itemView
								.findViewById(R.id.lawyer_iv_icon);
						final TextView tv_name = (TextView) itemView
								.findViewById(R.id.lawyer_tv_service_name);
						final TextView tv_content = (TextView) itemView
								.findViewById(R.id.lawyer_tv_content);
						final TextView tv_price = (TextView) itemView
								.findViewById(R.id.lawyer_tv_price);
						final TextView tv_tag = (TextView) itemView
								.findViewById(R.id.lawyer_tv_service_tag);
						TextView tv_symbol_yuan = (TextView) itemView.findViewById(R.id.tv_symbol_yuan);
						// Hidden because the price text built below already carries its unit and
						// day count.
						tv_symbol_yuan.setVisibility(View.GONE);
						ll_layout.setBackgroundResource(R.drawable.lb_bg_broder_white);
						try {
							// Copies id into serviceitemid so that requestServiceOrder, which
							// reads serviceitemid, works for these rows too.
							item.put("serviceitemid", item.getInt("id"));
							int iconCode = item.getInt("icon_code");
							// icon_code is used directly as an index, so it must fall within
							// ResourceIds.serviceIcons.
							iv_icon.setBackgroundResource(ResourceIds.serviceIcons[iconCode]);
							tv_name.setText(item.getString("name").trim());
							tv_content.setText(item.getString("desc"));
							// Shows the formatted price followed by 元/, the days value and 天.
							tv_price.setText(AmountFormatter.formatCentsString(item.getString("price")) + "元/"
									+ item.getString("days") + "天");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (userType == 1) {
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									requestServiceOrder(item);
								}
							});
						}
					}
				};
				return vh;
			}

		};

		// 律师简介
		final ItemDelegate delegate1 = new ItemDelegate() {
			// Delegate for the profile row; it ignores its own JSON and reads profile,
			// careerandhonors and experience straight from lawyerInfo.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_SYNOPSIS) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_synopsis) {
					@Override
					protected void onBind(int i, final JSONObject item) {

						final RelativeLayout rl_info = (RelativeLayout) itemView.findViewById(R.id.lawyer_rl_info);
						final RelativeLayout rl_honor = (RelativeLayout) itemView.findViewById(R.id.lawyer_rl_honor);
						final RelativeLayout rl_experience = (RelativeLayout) itemView.findViewById(R.id.lawyer_rl_experience);

						final TextView tv_info = (TextView) itemView.findViewById(R.id.lawyer_tv_info);
						final TextView tv_honor = (TextView) itemView.findViewById(R.id.lawyer_tv_honor);
						final TextView tv_experience = (TextView) itemView.findViewById(R.id.lawyer_tv_experience);

						final TextView caseType1TV = (TextView) itemView.findViewById(R.id.info_tv_case1);
						final TextView caseType2TV = (TextView) itemView.findViewById(R.id.info_tv_case2);
						final TextView caseType3TV = (TextView) itemView.findViewById(R.id.info_tv_case3);
						final TextView caseType4TV = (TextView) itemView.findViewById(R.id.info_tv_case4);

						try {
							String strInfo = lawyerInfo.getString("profile");
							String strHonor = lawyerInfo.getString("careerandhonors");
							String strExperience = lawyerInfo.getString("experience");

							// index counts the hidden blocks; a block is hidden for empty text or
							// the literal text "null", and when all three are hidden the
							// placeholder text is shown.
							int index = 0;
							//简介
							if (strInfo.equals("") || strInfo.equals("null") || strInfo.isEmpty()) {
								rl_info.setVisibility(View.GONE);
								index++;
							} else {
								rl_info.setVisibility(View.VISIBLE);
								tv_info.setText(strInfo);
							}
							//履历
							if (strHonor.equals("") || strHonor.equals("null") || strHonor.isEmpty()) {
								index++;
								rl_honor.setVisibility(View.GONE);
							} else {
								rl_honor.setVisibility(View.VISIBLE);
								tv_honor.setText(strHonor);
							}
							//经验
							if (strExperience.equals("") || strExperience.equals("null") || strExperience
									.isEmpty()) {
								index++;
								rl_experience.setVisibility(View.GONE);
							} else {
								rl_experience.setVisibility(View.VISIBLE);
								tv_experience.setText(strExperience);
							}

							if (index == 3) {
								TextView tv_null = (TextView) itemView.findViewById(R.id.lawyer_tv_null);
								tv_null.setVisibility(View.VISIBLE);
							}

							//擅长案件
							List<String> casetypelist = new ArrayList<>();
							// Case types are the values of the atcasetypes object in its key
							// iteration order; if the object is missing, the list stays empty and
							// all four labels stay hidden.
							try {
								JSONObject caseType = lawyerInfo.getJSONObject("atcasetypes");
								Iterator<String> it = caseType.keys();
								while (it.hasNext()) {
									String key = it.next();
									String mCaseType = caseType.getString(key);
									casetypelist.add(mCaseType);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// All four labels are hidden first, then the first min(size, 4) are
							// filled and shown; for example, 6 types show only the first 4, and 2
							// types show labels 1 and 2.
							int size = casetypelist.size();
							caseType1TV.setVisibility(View.GONE);
							caseType2TV.setVisibility(View.GONE);
							caseType3TV.setVisibility(View.GONE);
							caseType4TV.setVisibility(View.GONE);
							if (size == 1) {
								caseType1TV.setVisibility(View.VISIBLE);
								caseType1TV.setText(casetypelist.get(0));
							} else if (size == 2) {
								caseType1TV.setVisibility(View.VISIBLE);
								caseType2TV.setVisibility(View.VISIBLE);
								caseType1TV.setText(casetypelist.get(0));
								caseType2TV.setText(casetypelist.get(1));
							} else if (size == 3) {
								caseType1TV.setVisibility(View.VISIBLE);
								caseType2TV.setVisibility(View.VISIBLE);
								caseType3TV.setVisibility(View.VISIBLE);
								caseType1TV.setText(casetypelist.get(0));
								caseType2TV.setText(casetypelist.get(1));
								caseType3TV.setText(casetypelist.get(2));
							} else if (size >= 4) {
								caseType1TV.setVisibility(View.VISIBLE);
								caseType2TV.setVisibility(View.VISIBLE);
								caseType3TV.setVisibility(View.VISIBLE);
								caseType4TV.setVisibility(View.VISIBLE);
								caseType1TV.setText(casetypelist.get(0));
								caseType2TV.setText(casetypelist.get(1));
								caseType3TV.setText(casetypelist.get(2));
								caseType4TV.setText(casetypelist.get(3));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				return vh;
			}

		};

		// 评价
		final ItemDelegate delegate3 = new ItemDelegate() {
			// Delegate for an evaluation row: avatar, user name, service name, optional text and
			// grade.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_EVALUATE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_my_homepage_evaluate) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final ImageView iv_portrait = (ImageView) itemView
								.findViewById(R.id.evaluate_iv_portrait);
						final TextView tv_username = (TextView) itemView
								.findViewById(R.id.evaluate_tv_username);
						final TextView tv_time = (TextView) itemView
								.findViewById(R.id.evaluate_tv_time);
						final TextView tv_service = (TextView) itemView
								.findViewById(R.id.evaluate_tv_service);
						final TextView tv_evaluate = (TextView) itemView
								.findViewById(R.id.evaluate_tv_evaluate);
						final TextView tv_evaluate_level = (TextView) itemView
								.findViewById(R.id.evaluate_tv_evaluate_level);
						// Cleared before binding so that a parse failure partway through does not
						// leave a recycled row showing another user's data.
						iv_portrait.setImageDrawable(null);
						tv_username.setText("");
						tv_service.setText("");
						tv_evaluate.setText("");
						tv_evaluate_level.setText("");

						try {
							ImageRequestHelper.loadCircleImage(iv_portrait, item.getString("avatarobject"));

							tv_username.setText(item.getString("username"));
							tv_time.setVisibility(View.GONE);
							tv_service.setText(item.getString("serviceitemname"));

							String content = item.getString("content");
							// Empty content hides the text view; non-empty content shows it again,
							// which a recycled row needs.
							if (content.equals("")) {
								tv_evaluate.setVisibility(View.GONE);
							} else {
								tv_evaluate.setText(content);
								tv_evaluate.setVisibility(View.VISIBLE);
							}
							tv_evaluate_level.setText(item.getString("grade"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				return vh;
			}

		};

		// 专题
		final ItemDelegate delegate4 = new ItemDelegate() {
			// Delegate for a topic row; a tap opens SpecialColumnActivity with both the full item
			// JSON and its id.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_SPECIAL) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_special) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final TextView tv_question = (TextView) itemView
								.findViewById(R.id.specail_tv_question);
						final TextView tv_hot = (TextView) itemView
								.findViewById(R.id.specail_tv_hot);
						final TextView tv_type = (TextView) itemView
								.findViewById(R.id.specail_tv_type);
						try {
							tv_question.setText(item.getString("subject"));
							tv_hot.setText(item.getString("visit_count"));
							tv_type.setText(item.getString("casetypename"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, SpecialColumnActivity.class);
								intent.putExtra("result", item.toString());
								try {
									intent.putExtra("id", item.getString("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								context.startActivity(intent);
							}
						});
					}
				};
				return vh;
			}

		};

		// 分割线
		final ItemDelegate delegate5 = new ItemDelegate() {
			// Delegate for the divider row, which has a fixed layout and binds nothing.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_DIVIDER) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_divider) {
					@Override
					protected void onBind(int i, final JSONObject item) {
					}
				};
				return vh;
			}

		};

		// 底部空白
		final ItemDelegate delegate6 = new ItemDelegate() {
			// Delegate for the blank trailing row that loadCustomServices appends after the custom
			// services.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_NULL) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_null) {
					@Override
					protected void onBind(int i, final JSONObject item) {
					}
				};
				return vh;
			}

		};

		// 合同下载
		final ItemDelegate delegate7 = new ItemDelegate() {
			// Delegate for the contract-download row; a tap opens ContractListActivity with
			// activity_from set to 14.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_CONTRACT_DOWNLOAD) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_lawyer_contract_download) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final LinearLayout llLayout = (LinearLayout) itemView
								.findViewById(R.id.lawyer_ll_layout);
						llLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, ContractListActivity.class);
								intent.putExtra("activity_from", 14);
								startActivity(intent);
							}
						});
					}
				};
				return vh;
			}

		};

		// 咨询解答
		final ItemDelegate delegate8 = new ItemDelegate() {
			// Delegate for a Q&A row: it shows the issue and the answer from lawyer_solve, and a
			// tap opens AdviceQualityActivity with the id and lawyerName.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_ADVICE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_special_column_advice) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final TextView tv_title = (TextView) itemView
								.findViewById(R.id.specail_tv_title);
						final TextView tv_content = (TextView) itemView
								.findViewById(R.id.specail_tv_content);
						try {
							tv_title.setText(item.getString("issue"));
							JSONObject lawyer_solve = item.getJSONObject("lawyer_solve");
							tv_content.setText(lawyer_solve.getString("answer"));

							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Intent intent = new Intent(context, AdviceQualityActivity.class);
										intent.putExtra("id", item.getString("id"));
										intent.putExtra("lawyer_name", lawyerName);
										context.startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				return vh;
			}

		};

		// 专业解读
		final ItemDelegate delegate9 = new ItemDelegate() {
			// Delegate for an article row from the type 1 article list: an optional cover image,
			// the subject, and one tag view per keyword.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_UNSCRAMBLE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_special_column_unscramble) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final ImageView iv_icon = (ImageView) itemView
								.findViewById(R.id.specail_iv_icon);
						final TextView tv_title = (TextView) itemView
								.findViewById(R.id.specail_tv_title);
						final LinearLayout ll_tag = (LinearLayout) itemView
								.findViewById(R.id.specail_ll_tag);
						try {
							String imgurl = item.getString("imgurl");
							if (imgurl.equals("")) {
								iv_icon.setVisibility(View.GONE);
							} else {
								iv_icon.setVisibility(View.VISIBLE);
								ImageRequestHelper.loadImage(iv_icon, imgurl);
							}
							tv_title.setText(item.getString("subject"));
							JSONArray keywords = item.getJSONArray("keywords");

							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, SpecialColumnActivity.class);
									try {
										intent.putExtra("id", item.getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(intent);
								}
							});

							// Cleared before the tags are inflated; otherwise a recycled row would
							// stack the previous item's keywords.
							ll_tag.removeAllViews();
							for (int j = 0; j < keywords.length(); j++) {
								View view = getLayoutInflater().inflate(R.layout.lb_it_tag, null);
								TextView tagTV = (TextView) view.findViewById(R.id.tag);
								tagTV.setText(keywords.getString(j));
								ll_tag.addView(view);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				return vh;
			}

		};

		// 诉讼案例
		final ItemDelegate delegate10 = new ItemDelegate() {
			// Delegate for a case-article row from the type 2 list; a tap opens
			// SpecialColumnActivity with the id.
			@Override
			public boolean matches(int position, Object item) {
				try {
					int type = ((JSONObject) item).getInt("adapter_item_type");
					if (type == LawyerInfoActivity.TYPE_CASE) {
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return false;
			}

			@Override
			public OneViewHolder createViewHolder(ViewGroup parent) {
				final OneViewHolder<JSONObject> vh = new OneViewHolder<JSONObject>(parent, R
						.layout.lb_it_special_column_case) {
					@Override
					protected void onBind(int i, final JSONObject item) {
						final TextView tv_title = (TextView) itemView
								.findViewById(R.id.specail_tv_title);
						final TextView tv_content = (TextView) itemView
								.findViewById(R.id.specail_tv_content);
						try {
							tv_title.setText(item.getString("subject"));
							tv_content.setText(item.getString("case"));
							itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, SpecialColumnActivity.class);
									try {
										intent.putExtra("id", item.getString("id"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									startActivity(intent);
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				return vh;
			}

		};

		// The adapter receives the live items list; the loaders later mutate that list and call
		// setItems again.
		adapter = new OneAdapter(
				delegate2, delegate11, delegate12, delegate1, delegate3, delegate4,
				delegate5, delegate6, delegate7, delegate9, delegate10, delegate8);
		adapter.setItems(items);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Requests the profile after a 10 ms delay on messageHandler. It then fills the header and
	 * tabs, collects service prices, adds the synopsis row and starts the section chain with
	 * loadEvaluations.
	 */
	private void initLayout() {

		messageHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				final Map<String, Object> params = new HashMap<>();
				params.put("uid", lawyerUid);

				ImageRequestHelper.postRequestSilently(context, "lawyerInfo", params, true,
						new JsonResultCallback() {
					@Override
					public void onSuccessJson(JSONObject result) {

						// Stored before any parsing because the synopsis row and loadServiceItems
						// read it later.
						lawyerInfo = result;

						JSONObject createLawyerobject = result;
						try {
							int authstatus = createLawyerobject.getInt("authstatus");
							// A lawyer whose authstatus is not 1 is sent to PersonalInfoActivity,
							// and this screen finishes without loading anything further.
							if (authstatus != 1) {
								Intent intent = new Intent(context, PersonalInfoActivity.class);
								startActivity(intent);
								finish();
								return;
							}

							final String strAvatarUrl = createLawyerobject.getString("avatarobject");
							ImageRequestHelper.loadImageWithFlagAndCallback(portraitImage, strAvatarUrl,
									ImageView.ScaleType.CENTER_CROP, false, new o.k.h.a_2.e_2<Drawable>() {
										@Override
										public void b() {
										}

										@Override
										public void e(o.k.h.a_2.d_2 cancelled) {
										}

										@Override
										public void onSuccess(Drawable result) {
											// The loaded avatar becomes the background of the
											// portrait view.
											portraitImage.setBackground(result);

											portraitImage.buildDrawingCache();
											// The cast relies on the loader delivering a
											// BitmapDrawable.
											avatarBitmap = ((BitmapDrawable) result).getBitmap();

											// The color of the avatar pixel at (1,1) tints the
											// info block, the header and the collapsed scrim, so
											// the header takes the avatar's edge color.
											int pixel = avatarBitmap.getPixel(1, 1);
											int alpha = Color.alpha(pixel);
											int red = Color.red(pixel);
											int green = Color.green(pixel);
											int blue = Color.blue(pixel);

											infoLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));
											headerLayout.setBackgroundColor(Color.argb(alpha, red, green, blue));
											collapsingToolbar.setContentScrimColor(Color.argb(alpha, red, green, blue));

											// After 100 ms the whole window is captured as the
											// share screenshot, by which point the recolored
											// header has had time to draw.
											new Handler().postDelayed(new Runnable() {
												@Override
												public void run() {
													//获取当前窗口的界面
													View localView = getWindow().getDecorView();
													localView.setDrawingCacheEnabled(true);
													localView.buildDrawingCache();

													screenshot = localView.getDrawingCache();
												}
											}, 100);
										}

										@Override
										public void d(Throwable e, boolean instantaneous) {

										}
									});

							String strRealname = createLawyerobject.getString("realname");

							// A level of 1 appends the trainee title; any other level appends the
							// regular lawyer title.
							if (createLawyerobject.getInt("level") == 1) {
								strRealname += "实习律师";
							} else {
								strRealname += "律师";
							}

							int vip = createLawyerobject.getInt("isvip");
							int active = createLawyerobject.getInt("active");

							// The online indicator can appear only for VIP lawyers whose active
							// value is 1.
							if (vip == 1) {
								vipText.setVisibility(View.VISIBLE);
								if (active == 1) {
									onlineStatusImage.setVisibility(View.VISIBLE);
								}
								JSONObject vipInfo = createLawyerobject.getJSONObject("vip_info");
								vipText.setText(vipInfo.getString("title"));
							}
							if (createLawyerobject.getInt("focusstatus") == 1) {
								followImage.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_yes);
							} else {
								followImage.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_no);
							}

							lawyerName = strRealname;
							// 地址
							location = createLawyerobject.getString("provincename") + " "
									+ createLawyerobject.getString("cityname");
							shareUrl = createLawyerobject.getString("share_url");

							collapsedTitleText.setText(strRealname);
							nameText.setText(strRealname);
							workplaceText.setText(createLawyerobject.getString("workplace"));
							praiseRateText.setText(createLawyerobject.getString("favorable_reception") + "%");
							answerRateText.setText(createLawyerobject.getString("inquiries"));
							fansText.setText(createLawyerobject.getString("fans_count"));

							// The intro tab is always the first tab; its list position is recorded
							// further down when the synopsis row is added.
							addSummaryTab(tabLayout, "介绍", "");

							int judgmentCount = createLawyerobject.getInt("judgements_count");
							int articleCount = createLawyerobject.getInt("article_count");
							serviceCount = createLawyerobject.getInt("service_count");

							// The count appears in the tab only from 50 upward; for example, 30
							// gives a bare 评价 tab, 120 gives "评价 120", and addSummaryTab turns
							// 1500 into 999+.
							if (judgmentCount > 0) {
								if (judgmentCount >= 50) {
									addSummaryTab(tabLayout, "评价", "" + judgmentCount);
								} else {
									addSummaryTab(tabLayout, "评价", "");
								}
							}
							if (articleCount > 0) {
								addSummaryTab(tabLayout, "专栏", "");
							}
							if (serviceCount > 0) {
								addSummaryTab(tabLayout, "服务", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							JSONObject serviceItemList = lawyerInfo.getJSONObject("serviceitemlist");
							JSONObject itemMap = serviceItemList.getJSONObject("list");

							// sorted lists service ids in display order; each id is looked up as a
							// string key in list.
							JSONArray sorted = serviceItemList.getJSONArray("sorted");

							int serviceItemId;
							Iterator<String> it = itemMap.keys();
							List<Integer> itemIDs = new ArrayList<>();
							while (it.hasNext()) {
								String key = it.next();
								itemIDs.add(Integer.parseInt(key));
							}
							Collections.sort(itemIDs);

							sortedServices.clear();
							int len = sorted.length();
							for (int i = 0; i < len; i++) {
								try {
									serviceItemId = (int) sorted.get(i);
								} catch (JSONException e) {
									e.printStackTrace();
									serviceItemId = 0;
								}

								// Id 11 is skipped entirely.
								if (serviceItemId != 11) {
									try {
										JSONObject o = itemMap.getJSONObject(serviceItemId + "");
										// Only entries with status 1 join sortedServices, but the
										// prices for ids 3 and 10 are taken whatever their status.
										if (o.getInt("status") == 1) {
											sortedServices.add(buildAdapterItem(o, "服务", TYPE_SERVICE));
										}
										int price = o.getInt("price");

										if (serviceItemId == 3) {
											callPrice = price + "";
											callService = o;
											// The call row is updated through messageHandler case
											// 1 instead of touching views here.
											messageHandler.sendEmptyMessage(1);
										} else if (serviceItemId == 10) {
											// Integer division by 30; for example, 9000 gives
											// "300" and 100 gives "3".
											srlsPrice = (price / 30) + "";
											srlsService = o;
											messageHandler.sendEmptyMessage(2);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Synopsis is the first section added, so tab 0 maps to this position.
						tabPositions.add(items.size());
						JSONObject o = new JSONObject();
						items.add(buildAdapterItem(o, "律师简介", TYPE_SYNOPSIS));
						adapter.setItems(items);
						adapter.notifyDataSetChanged();

						// Starts the chain; each loader calls the next one from all of its
						// callbacks.
						loadEvaluations();

						// Shown only after a successful profile load; if the request fails, no
						// popup appears.
						if (sourceResult != null) {
							RedPacketPopup.Builder builder = new RedPacketPopup.Builder(LawyerInfoActivity.this);

							builder.setMode(2).setContent(sourceResult).setListener(new CallbackHolder.ResultHandler() {
								@Override
								public void handle(q.a.b_2 target) {
									target.l();
								}
							}).build().u0();
						}
					}

					@Override
					public void onError(String errorMsg) {

					}
				});
			}
		}, 10);
	}

	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity. A what of 1 shows the call row with callPrice, and 2 shows the srls
	 * row with srlsPrice. initLayout also uses this handler to delay the first profile request.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					callPriceText.setText(AmountFormatter.formatCentsString(callPrice));
					callLayout.setClickable(true);
					callLayout.setVisibility(View.VISIBLE);
					break;
				case 2:
					srlsPriceText.setText(AmountFormatter.formatCentsString(srlsPrice));
					srlsLayout.setClickable(true);
					srlsLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * The share callbacks are empty, so the outcome of a share is not reported anywhere.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {

		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {

		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {

		}
	};

	/**
	 * Binds the header, tab and list views and installs three listeners: tab clicks scroll the
	 * list, list scrolling selects tabs, and the app bar offset toggles the collapsed title.
	 */
	private void initView() {
		headerLayout = (LinearLayout) findViewById(R.id.lawyer_ll_layout);
		recyclerView = (RecyclerView) findViewById(R.id.lawyer_rv_content);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.lawyer_ctb_toolbar);
		toolbar = (Toolbar) findViewById(R.id.lawyer_tb_toolbar);
		// The toolbar becomes the action bar, which is how android.R.id.home reaches
		// onOptionsItemSelected.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		tabLayout = (TabLayout) findViewById(R.id.lawyer_tl_tab);

		infoLayout = (RelativeLayout) findViewById(R.id.lawyer_rl_info);
		portraitImage = (ImageView) findViewById(R.id.lawyer_iv_portrait);
		nameText = (TextView) findViewById(R.id.lawyer_tv_name);
		workplaceText = (TextView) findViewById(R.id.lawyer_tv_workspace);
		followImage = (ImageView) findViewById(R.id.lawyer_iv_follow);
		praiseRateText = (TextView) findViewById(R.id.lawyer_tv_rate_praise);
		answerRateText = (TextView) findViewById(R.id.lawyer_tv_rate_answer);
		fansText = (TextView) findViewById(R.id.lawyer_tv_rate_funs);
		LinearLayout shareLayout = findViewById(R.id.lawyer_ll_share);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareUrl is set only after lawyerInfo loads, so taps before that do nothing.
				if (shareUrl != null) {
					shareLawyer(shareUrl, lawyerName, location);
				}
			}
		});

		srlsLayout = (LinearLayout) findViewById(R.id.lawyer_ll_srls);
		callLayout = (LinearLayout) findViewById(R.id.lawyer_ll_call);
		callPriceText = (TextView) findViewById(R.id.lawyer_tv_price_call);
		srlsPriceText = (TextView) findViewById(R.id.lawyer_tv_price_srls);
		adviceText = (TextView) findViewById(R.id.lawyer_tv_advice);
		vipText = (TextView) findViewById(R.id.lawyer_tv_vip);
		onlineStatusImage = (ImageView) findViewById(R.id.lawyer_iv_online_status);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				try {
					// A tab with no recorded position throws IndexOutOfBoundsException, which is
					// caught, and the tap is ignored.
					Integer position = tabPositions.get(tab.getPosition());
					scrollToItem(layoutManager, position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// When the first visible row is a recorded section start, the tab at the same
				// index is selected; onTabSelected then scrolls to that row, which is already at
				// the top.
				int index = layoutManager.findFirstVisibleItemPosition();

				for (int i = 0; i < tabPositions.size(); i++) {
					if (index == tabPositions.get(i)) {
						try {
							tabLayout.getTabAt(i).select();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		final AppBarLayout abLayout = (AppBarLayout) findViewById(R.id.lawyer_abl_layout);
		ButtonBarLayout titleLayout = (ButtonBarLayout) findViewById(R.id.lawyer_bbl_title);
		collapsedTitleText = (TextView) findViewById(R.id.lawyer_tv_title);
		abLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// An offset of 0 means fully expanded, and an offset magnitude reaching
				// getTotalScrollRange means fully collapsed; anything else is intermediate. Each
				// branch acts only when the state changes.
				if (verticalOffset == 0) {
					if (appBarState != AppBarState.EXPANDED) {
						appBarState = AppBarState.EXPANDED;
					}
				} else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
					if (appBarState != AppBarState.COLLAPSED) {
						collapsedTitleText.setVisibility(View.VISIBLE);

						appBarState = AppBarState.COLLAPSED;
					}
				} else {
					if (appBarState != AppBarState.INTERNEDIATE) {
						// The collapsed title is hidden only when leaving the collapsed state;
						// moving from expanded to intermediate leaves it as it is.
						if (appBarState == AppBarState.COLLAPSED) {
							collapsedTitleText.setVisibility(View.GONE);
						}
						appBarState = AppBarState.INTERNEDIATE;
					}
				}
			}
		});
	}

	/**
	 * Adds a tab that shows strSummary at 16 dp, then a space, then an optional count at 9 dp.
	 */
	private void addSummaryTab(TabLayout tabLayout, String strSummary, String defaultValue) {
		// Values of four or more characters become 999+; for example, "1500" becomes 999+ while
		// "120" stays.
		if (defaultValue.length() >= 4) {
			defaultValue = "999+";
		}

		String strTab = strSummary + " " + defaultValue;
		SpannableString span = new SpannableString(strTab);

		AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(16, true);
		span.setSpan(sizeSpan1, 0, strSummary.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(9, true);
		// For example, "评价" with "120" gets 16 dp over 0..2 and 9 dp over 3..6; an empty value
		// gives an empty 3..3 span.
		span.setSpan(sizeSpan2, strSummary.length() + 1, strSummary.length() + defaultValue.length() + 1, Spanned
				.SPAN_EXCLUSIVE_EXCLUSIVE);

		TabLayout.Tab tab = tabLayout.newTab();
		tab.setText(span);
		tabLayout.addTab(tab);
	}

	/**
	 * Loads selected Q&A and appends a 咨询解答 title plus rows tagged TYPE_ADVICE, then calls
	 * loadServiceItems on every outcome.
	 */
	private void loadBoutiqueQa() {
		Map<String, Object> params = new HashMap<>();
		params.put("touid", lawyerUid);
		ImageRequestHelper.postRequestSilentlyStatus(this, "BoutiqueQaList", params, false, new JsonCallback() {

			@Override
			public void onSuccessJson(JSONObject resultObject) {
				try {
					JSONArray list = resultObject.getJSONArray("list");
					int size = list.length();
					if (size > 0) {
						// Articles, cases and Q&A share one column tab, so only the first
						// non-empty section of the three records a position; for example, with no
						// articles and 3 cases, the case section has already recorded it.
						if (articleCount == 0 && caseCount == 0) {
							tabPositions.add(items.size());
						}

						items.add(buildAdapterItem(new JSONObject(), "咨询解答", TYPE_TITLE));
					}
					for (int i = 0; i < size; i++) {
						JSONObject o = list.getJSONObject(i);
						// List entries are tagged in place with the same keys that
						// buildAdapterItem writes.
						o.put("adapter_item_name", "咨询解答");
						o.put("adapter_item_type", LawyerInfoActivity.TYPE_ADVICE);
						items.add(o);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.setItems(items);
				adapter.notifyDataSetChanged();

				loadServiceItems();
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {
				loadServiceItems();
			}

			@Override
			public void onError(String errorMsg) {
				loadServiceItems();
			}
		});
	}

	/**
	 * Loads type 1 articles, appends a 专业解读 section and attaches each article's author record,
	 * then calls loadCaseArticles on every outcome.
	 */
	private void loadArticles() {
		Map<String, Object> params = new HashMap<>();
		params.put("uid", lawyerUid);
		params.put("type", 1);
		ImageRequestHelper.postRequestSilentlyStatus(this, "articleList", params, false, new JsonCallback() {
			@Override
			public void onSuccessJson(JSONObject resultObject) {
				try {
					JSONArray list = resultObject.getJSONArray("articles");
					// Stored in the field so that loadCaseArticles and loadBoutiqueQa can tell
					// whether the column tab already has a position.
					articleCount = list.length();
					if (articleCount > 0) {
						tabPositions.add(items.size());

						items.add(buildAdapterItem(new JSONObject(), "专业解读", TYPE_TITLE));
					}

					JSONObject authors = resultObject.getJSONObject("authors");
					for (int i = 0; i < articleCount; i++) {
						JSONObject o = list.getJSONObject(i);
						o.put("adapter_item_name", "专业解读");
						o.put("adapter_item_type", LawyerInfoActivity.TYPE_UNSCRAMBLE);

						try {
							// The author is looked up by the article's uid in authors; if the
							// author is missing, userInfo is left unset and an empty topic is put
							// instead.
							JSONObject user = authors.getJSONObject(o.getString("uid"));
							o.putOpt("userInfo", user);
						} catch (JSONException e) {
							e.printStackTrace();
							o.putOpt("topic", "");
						}

						items.add(o);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.setItems(items);
				adapter.notifyDataSetChanged();

				loadCaseArticles();
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {
				loadCaseArticles();
			}

			@Override
			public void onError(String errorMsg) {
				loadCaseArticles();
			}
		});
	}

	/**
	 * Works like loadArticles but for type 2 articles under a 诉讼案例 title, then moves on to
	 * loadBoutiqueQa.
	 */
	private void loadCaseArticles() {
		Map<String, Object> params = new HashMap<>();
		params.put("uid", lawyerUid);
		params.put("type", 2);
		ImageRequestHelper.postRequestSilentlyStatus(this, "articleList", params, false, new JsonCallback() {

			@Override
			public void onSuccessJson(JSONObject resultObject) {
				try {
					JSONArray list = resultObject.getJSONArray("articles");
					caseCount = list.length();
					if (caseCount > 0) {
						// Records the column tab position only when there were no type 1 articles.
						if (articleCount == 0) {
							tabPositions.add(items.size());
						}

						items.add(buildAdapterItem(new JSONObject(), "诉讼案例", TYPE_TITLE));
					}

					JSONObject authors = resultObject.getJSONObject("authors");
					for (int i = 0; i < caseCount; i++) {
						JSONObject o = list.getJSONObject(i);
						o.put("adapter_item_name", "诉讼案例");
						o.put("adapter_item_type", LawyerInfoActivity.TYPE_CASE);

						try {
							JSONObject user = authors.getJSONObject(o.getString("uid"));
							o.putOpt("userInfo", user);
						} catch (JSONException e) {
							e.printStackTrace();
							o.putOpt("topic", "");
						}

						items.add(o);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.setItems(items);
				adapter.notifyDataSetChanged();

				loadBoutiqueQa();
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {
				loadBoutiqueQa();
			}

			@Override
			public void onError(String errorMsg) {
				loadBoutiqueQa();
			}
		});
	}

	/**
	 * When total is positive, appends a 升级服务 title, the rows with status 1, and a blank trailing
	 * row. A zero total or a failed request adds nothing, and the chain ends here either way.
	 */
	private void loadCustomServices() {
		Map<String, Object> params = new HashMap<>();
		params.put("uid", lawyerUid);

		ImageRequestHelper.postRequestSilentlyStatus(this, "customizeServiceList", params,
				false, new JsonCallback() {
			@Override
			public void onSuccessJson(JSONObject result) {
				try {
					int total = result.getInt("total");
					if (total > 0) {
						// No tab position is recorded here, so these rows fall under the position
						// the service section recorded.
						items.add(buildAdapterItem(new JSONObject(), "升级服务", TYPE_TITLE));
						JSONArray list = result.getJSONArray("list");
						int len = list.length();
						for (int i = 0; i < len; i++) {
							JSONObject o = (JSONObject) list.get(i);
							if (o.getInt("status") == 1) {
								// Rows are built by ItemFactory.createItem with
								// TYPE_CUSTOM_SERVICE, so the custom-service delegate binds them.
								JSONObject item = ItemFactory.createItem(o, "升级服务", TYPE_CUSTOM_SERVICE);
								items.add(item);
							}
						}

						JSONObject o = buildAdapterItem(new JSONObject(), "", TYPE_NULL);
						items.add(o);

						adapter.setItems(items);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {

			}

			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	/**
	 * View holder that looks up an icon, a name and a price view by the service_ layout ids.
	 */
	public static class MyVH extends RecyclerView.ViewHolder {
		public ImageView iconView;
		public TextView nameView, priceView;

		public MyVH(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.service_iv_icon);
			nameView = (TextView) itemView.findViewById(R.id.service_tv_name);
			priceView = (TextView) itemView.findViewById(R.id.service_tv_price);
		}
	}

	/**
	 * Opens MainLawyerActivity with key_home_action set to 9 and no transition animation.
	 */
	protected void openHome() {
		Intent intent = new Intent(this, MainLawyerActivity.class);
		intent.putExtra("key_home_action", 9);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	/**
	 * Asks the server for an advice session with the given uid, then opens a RongIM group chat on
	 * the returned advice_no with an empty title.
	 */
	private void startOnlineAdvice(String uid) {
		Map<String, Object> params = new HashMap<>();
		params.put("touid", uid);
		ImageRequestHelper.getRequestSilentlyStatus(context, "onlineAdvice", params, new JsonCallback() {
			@Override
			public void onSuccessJson(JSONObject resultObject) {
				try {
					String id = resultObject.getString("advice_no");

					RongIM.getInstance().startGroupChat(LawyerInfoActivity
							.this, id, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {

			}

			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	/**
	 * Asks the server how to proceed for the given service and this lawyer, then branches on the
	 * returned process code.
	 */
	private void requestServiceOrder(final JSONObject o) {
		Map<String, Object> params = new HashMap<>();
		try {
			// A missing serviceitemid is left out of the params instead of stopping the request.
			params.put("serviceitemid", o.getInt("serviceitemid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("touid", lawyerUid);

		ImageRequestHelper.postRequestWithDialogStatus(context, "getNotBidAdviceProcess",
				params, false, new JsonCallback() {
			@Override
			public void onSuccessJson(JSONObject result) {

				try {
					int process = result.getInt("process");
					//0需要创建普通订单 2需要支付 3直接进入聊天页面
					if (process == 0) {
						int id = o.getInt("serviceitemid");
						if (id == 5 || id == 6 || id == 7 || id == 4 || id == 8) {
							Intent intent = new Intent();

							intent.putExtra("touid", lawyerUid);
							intent.putExtra("lawyer_name", lawyerName);
							intent.putExtra("advice_type", o.getString("name"));
							intent.putExtra("serviceitemid", id);
							intent.putExtra("price", o.getString("price"));
							context.startActivity(intent);
						} else {
							// Ids outside 4 to 8 create the order directly, using the service
							// price.
							submitNotBidAdvice(id, o.getString("price"));
						}
					} else if (process == 2) {
						// The payment screen receives the server result with amount and
						// lawyer_name added.
						result.put("amount", o.getString("price"));
						result.put("lawyer_name", lawyerName);
						Intent intent = new Intent(context, PayModeActivity.class);
						intent.putExtra("result", result.toString());
						context.startActivity(intent);
					} else if (process == 3) {
						// Open conversation screens and every instance of this screen are finished
						// through AppManager before the chat opens.
						AppManager.getInstance().finishActivitiesOf(ConversationActivity.class);
						AppManager.getInstance().finishActivitiesOf(LawyerInfoActivity.class);

						String adviceNo = result.getString("advice_no");
						RongIM.getInstance().startGroupChat(context, adviceNo, lawyerName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorJson(JSONObject resultObject) {

			}

			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	/**
	 * Tags the given object in place with a name and a type and returns the same instance, so an
	 * object passed twice ends up with the last tags.
	 */
	private JSONObject buildAdapterItem(JSONObject o, String name, int type) {
		try {
			o.put("adapter_item_name", name);
			o.put("adapter_item_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return o;
	}

	/**
	 * Creates an order carrying only the service id, the target uid and the amount; the other
	 * fields are sent empty. On success it opens PayModeActivity with amount and lawyer_name added
	 * to the result.
	 */
	private void submitNotBidAdvice(int serviceitemid, final String amount) {
		Map<String, Object> params = new HashMap<>();
		params.put("serviceitemid", serviceitemid);
		params.put("touid", lawyerUid);
		params.put("casetypeid", "");
		params.put("content", "");
		params.put("amount", amount);
		params.put("contactway", "");
		params.put("documentpages", "");
		params.put("meetplace", "");
		params.put("expectedtime", "");
		ImageRequestHelper.postRequestWithDialogStatus(context, "requestNotBidAdvice",
				params, false, new JsonCallback() {
			@Override
			public void onSuccessJson(JSONObject result) {
				try {
					result.put("amount", amount);
					result.put("lawyer_name", lawyerName);
					Intent intent = new Intent(context, PayModeActivity.class);
					intent.putExtra("result", result.toString());
					context.startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorJson(JSONObject errorMsg) {

			}

			@Override
			public void onError(String errorMsg) {

			}
		});
	}

	/**
	 * Places the row at the top with an offset of 0, then sets stackFromEnd on the layout manager.
	 */
	private void scrollToItem(LinearLayoutManager layoutManager, int position) {
		layoutManager.scrollToPositionWithOffset(position, 0);
		layoutManager.setStackFromEnd(true);
	}

	/**
	 * Replaces the whole Configuration via setToDefaults, not only fontScale, and updates these
	 * Resources in place; later calls then see a scale of 1 and skip the update.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// 忽略系统字体缩放
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//置为默认值
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	/**
	 * Each of these click handlers does nothing unless userType is 1.
	 */
	public void onClickAdvice(View view) {
		if (userType == 1) {
			startOnlineAdvice(lawyerUid);
		}
	}

	public void onClickCall(View view) {
		if (userType == 1) {
			// callService is set at the same point that message 1 makes the call row clickable.
			requestServiceOrder(callService);
		}
	}

	/**
	 * Toggles following; the focusstatus in the response decides the toast and the follow icon.
	 */
	public void onClickFollow(View view) {
		if (userType == 1) {
			Map<String, Object> params = new HashMap<>();
			params.put("tuid", lawyerUid);
			ImageRequestHelper.getRequestWithDialogStatus(context, "focus", params, new JsonCallback() {
				@Override
				public void onSuccessJson(JSONObject resultObject) {
					try {
						if (resultObject.getBoolean("focusstatus")) {
							ToastUtils.showToast(context, "关注成功");
							followImage.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_yes);
						} else {
							ToastUtils.showToast(context, "取消关注成功");
							followImage.setBackgroundResource(R.mipmap.lb_ic_lawyer_follow_no);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onErrorJson(JSONObject e) {

				}

				@Override
				public void onError(String errorMsg) {

				}
			});
		}
	}

	public void onClickSrls(View view) {
		if (userType == 1) {
			// srlsService is set at the same point that message 2 makes the srls row clickable.
			requestServiceOrder(srlsService);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Calls getResources only to trigger its reset when the new configuration carries a
		// non-default scale.
		if (newConfig.fontScale != 1)//非默认值
			getResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The soft input mode is set before super.onCreate.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// 透明状态栏
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// The IndexHolder index picks the path: -1 redirects to the home screen and 2 builds this
		// page; any other value sets no layout at all.
		int index = IndexHolder.getInstance().getIndex();

		switch (index) {
			case -1:
				openHome();
				break;
			case 2:
				setContentView(R.layout.lb_ac_lawyer_info2);
				AppManager.getInstance().addActivity(this);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				lawyerUid = UserSession.getInstance().getUser().getUid();
				// userType defaults to 1 when the extra is missing.
				userType = getIntent().getIntExtra("usertype", 1);

				sourceResult = getIntent().getStringExtra("result");

				// Order matters: initView creates the RecyclerView that initAdapter needs, and
				// initAdapter creates the adapter that initLayout's callbacks fill.
				initView();
				initAdapter();
				initLayout();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call made on the index 2 path.
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, consuming it whether or not it was home.
		return true;
	}

	/**
	 * Opens a share board for SINA, QQ, WEIXIN and WEIXIN_CIRCLE, but only once screenshot exists;
	 * the avatar is the thumbnail, the title is the name and the description is the location.
	 */
	public void shareLawyer(String url, String title, String description) {
		if (screenshot != null) {
			UMImage image = new UMImage(LawyerInfoActivity.this, avatarBitmap);

			UMWeb web = new UMWeb(url);
			web.setThumb(image);
			web.setDescription(description);
			web.setTitle(title);

			ShareAction shareAction = new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE);
			shareAction.setShareboardclickCallback(new ShareBoardlistener() {
				@Override
				public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
					// WEIXIN shares a mini program with the screenshot and a path carrying this
					// uid; the other platforms share the web link, reporting to shareListener.
					if (share_media == SHARE_MEDIA.WEIXIN) {
						// The offset is the toolbar's screen y plus its height, computed on first
						// use and then cached; for example, a toolbar at y 48 with a height of 56
						// gives 104.
						if (shareOffsetY == 0) {
							int[] numArray = new int[2];
							toolbar.getLocationOnScreen(numArray);
							shareOffsetY = numArray[1];
							shareOffsetY += toolbar.getHeight();
						}

						WXMiniProgramHelper helper = new WXMiniProgramHelper(LawyerInfoActivity.this);
						helper.shareMiniProgram(screenshot, "pages/startup/startup?path=pages/lawyer/lawyer&uid=" + lawyerUid, "【示例平台】-" + lawyerName,
								shareOffsetY);
					} else {
						new ShareAction(LawyerInfoActivity.this).withMedia(web)
								.setPlatform(share_media)
								.setCallback(shareListener)
								.share();
					}
				}
			});
			shareAction.open();
		}
	}

	/**
	 * Values stored under adapter_item_type by buildAdapterItem and the loaders, and matched by
	 * the delegates.
	 */
	public static final int TYPE_NULL = 0;
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_TITLE = 2;
	public static final int TYPE_SERVICE = 3;
	public static final int TYPE_SYNOPSIS = 4;
	public static final int TYPE_SPECIAL = 5;
	public static final int TYPE_EVALUATE = 6;
	public static final int TYPE_DIVIDER = 7;
	public static final int TYPE_CONTRACT_DOWNLOAD = 8;
	public static final int TYPE_UNSCRAMBLE = 9;
	public static final int TYPE_CASE = 10;
	public static final int TYPE_ADVICE = 11;
	public static final int TYPE_CUSTOM_SERVICE = 32;
	/**
	 * These match the what codes that messageHandler handles for the call and srls rows.
	 */
	public static final int MSG_CALL_PRICE = 1;
	public static final int MSG_SRLS_PRICE = 2;
	public static final int MSG_ADVICE_PRICE = 3;

	/**
	 * App bar states tracked by the offset listener, so title visibility changes only on a
	 * transition.
	 */
	private enum AppBarState {
		EXPANDED,
		COLLAPSED,
		INTERNEDIATE;
	}

}
