/*
 * Fills a LinearLayout with lawyer and question rows built from JSON server responses, through one
 * shared instance. loadLawyers delegates to loadSortedLawyers, which shows a loading view and
 * sends a request. Its LawyerListCallback posts a RenderLawyersTask on the shared handler, and
 * that task calls addLawyerViews, which swaps the loading view for a title and one row per lawyer.
 * loadServiceLawyers and searchQuestions parse their responses inline in anonymous callbacks and
 * append rows directly. All error callbacks are empty, so on failure the layout keeps whatever it
 * already holds, including any loading view.
 */
package cn.dorredor.lawyer.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.data.ItemParser;
import cn.dorredor.lawyer.net.ImageRequestHelper;
import cn.dorredor.lawyer.net.callback.JsonCallback;
import cn.dorredor.lawyer.ui.common.LawyerInfoActivity;
import cn.dorredor.lawyer.ui.common.SpecialColumnActivity;
import cn.dorredor.lawyer.util2.AmountFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawyerListBuilder {

  // delay before the loaded lawyers are rendered
  static final int postDelayMs = 100;

  /**
   * Created eagerly when the class loads; getInstance always returns this one object, so every
   * caller shares the handler below.
   */
  private static final LawyerListBuilder instance = new LawyerListBuilder();

  /**
   * new Handler() attaches to the Looper of the thread that initialises this class;
   * LawyerListCallback posts render tasks here, so those tasks run on that thread.
   */
  Handler handler = new Handler();

  private LawyerListBuilder() {

  }

  public static LawyerListBuilder getInstance() {
    return instance;
  }

  /**
   * Removes the loading view, adds a title, then adds one row per lawyer that
   * ItemParser.getLawyerItems extracts from result. Each row sits in its own try and is added to
   * layout only as the last step. A missing key or bad value therefore drops just that lawyer and
   * the loop goes on with the next one. An empty list leaves only the title.
   */
  final void addLawyerViews(final Activity activity, final LinearLayout layout, View loadingView, JSONObject result) {
    layout.removeView(loadingView);

    View view = activity.getLayoutInflater().inflate(R.layout.lb_layout_title, null);
    TextView textView = view.findViewById(R.id.layout_tv_title);
    textView.setText("推荐律师");
    layout.addView(view);

    List<JSONObject> lawyers = ItemParser.getLawyerItems(result);
    final int lawyersSize = lawyers.size();

    for (int i = 0; i < lawyersSize; ++i) {
      try {
        View list = activity.getLayoutInflater().inflate(R.layout.lb_u_it_home_2_lawyer, null);
        LinearLayout ll_layout = list.findViewById(R.id.home_ll_layout);
        ImageView iv_portrait = list.findViewById(R.id.home_iv_portrait);
        ImageView iv_label = list.findViewById(R.id.home_iv_label);
        TextView tv_name = list.findViewById(R.id.home_tv_name);
        TextView tv_licence = list.findViewById(R.id.home_tv_licence);
        TextView tv_case1 = list.findViewById(R.id.home_tv_case1);
        TextView tv_case2 = list.findViewById(R.id.home_tv_case2);
        TextView tv_case3 = list.findViewById(R.id.home_tv_case3);
        TextView tv_case4 = list.findViewById(R.id.home_tv_case4);
        TextView tv_price = list.findViewById(R.id.home_tv_price);
        TextView tv_advice_number = list.findViewById(R.id.home_tv_advice_number);
        TextView tv_advice = list.findViewById(R.id.home_tv_advice);
        TextView tv_lawfirm = list.findViewById(R.id.home_tv_lawfirm);
        TextView tv_province = list.findViewById(R.id.home_tv_province);

        JSONObject lawyer = lawyers.get(i);

        ImageRequestHelper.loadCroppedImageWithFlag(iv_portrait, lawyer.getString("avatarobject"), false);

        tv_name.setText(lawyer.getString("realname") + "律师");
        tv_licence.setText("执业证号：" + lawyer.getString("practicelicenseno"));

        // Collects the values, not the keys, of the atcasetypes object in the order keys() yields
        // them. If the field is missing or is not an object, the exception is logged here and the
        // list stays empty, so the row still renders with no tags. For example, {"a":"X","b":"Y"}
        // gives size 2 and shows X and Y.
        final List<String> casetypes = new ArrayList<>();
        try {
          JSONObject jsonObject = lawyer.getJSONObject("atcasetypes");
          Iterator<String> iterator = jsonObject.keys();
          while (iterator.hasNext()) {
            casetypes.add(jsonObject.getString(iterator.next()));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        int size = casetypes.size();

        // All four tags are hidden first. A count of one to four shows that many; five or more
        // shows the first four.
        tv_case1.setVisibility(View.GONE);
        tv_case2.setVisibility(View.GONE);
        tv_case3.setVisibility(View.GONE);
        tv_case4.setVisibility(View.GONE);
        if (size == 1) {
          tv_case1.setVisibility(View.VISIBLE);
          tv_case1.setText(casetypes.get(0));
        } else if (size == 2) {
          tv_case1.setVisibility(View.VISIBLE);
          tv_case2.setVisibility(View.VISIBLE);
          tv_case1.setText(casetypes.get(0));
          tv_case2.setText(casetypes.get(1));
        } else if (size == 3) {
          tv_case1.setVisibility(View.VISIBLE);
          tv_case2.setVisibility(View.VISIBLE);
          tv_case3.setVisibility(View.VISIBLE);
          tv_case1.setText(casetypes.get(0));
          tv_case2.setText(casetypes.get(1));
          tv_case3.setText(casetypes.get(2));
        } else if (size >= 4) {
          tv_case1.setVisibility(View.VISIBLE);
          tv_case2.setVisibility(View.VISIBLE);
          tv_case3.setVisibility(View.VISIBLE);
          tv_case4.setVisibility(View.VISIBLE);
          tv_case1.setText(casetypes.get(0));
          tv_case2.setText(casetypes.get(1));
          tv_case3.setText(casetypes.get(2));
          tv_case4.setText(casetypes.get(3));
        }

        // The min_price string goes through AmountFormatter.formatCentsString before the currency
        // sign is prepended; a missing field throws and drops this row.
        tv_price.setText("¥" + AmountFormatter.formatCentsString(lawyer.getString("min_price")));

        tv_advice_number.setText(lawyer.getString("inquiries") + "人咨询");

        tv_lawfirm.setText(lawyer.getString("workplace"));
        tv_province.setText(lawyer.getString("cityname"));
        // The whole card is the tap target. uid is read when the card is tapped, not when it is
        // built; if it cannot be read, the error is logged and the activity still starts, without
        // the extra.
        ll_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(activity, LawyerInfoActivity.class);
            try {
              intent.putExtra("uid", lawyer.getString("uid"));
            } catch (JSONException e) {
              e.printStackTrace();
            }
            activity.startActivity(intent);
          }
        });

        layout.addView(list);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Requests lawyers related to casetypeId. For a nonempty list it appends a header, then one card
   * per lawyer with avatar, starting price, keyword tags and articles; no loading view is used.
   * One try wraps the whole loop, so the first JSON error stops all later lawyers while cards
   * already added stay.
   */
  public void loadServiceLawyers(final Activity activity, final LinearLayout layout, int casetypeId) {
    Map<String, Object> params = new HashMap<>();
    params.put("casetypeid", casetypeId);
    ImageRequestHelper.postRequestSilentlyStatus(activity, "relevant", params, false, new JsonCallback() {
      @Override
      public void onSuccessJson(JSONObject jsonObject) {
        try {
          JSONArray lawyers = jsonObject.getJSONArray("list");
          int size = lawyers.length();
          if (size > 0) {
            View view = activity.getLayoutInflater().inflate(R.layout.lb_u_it_home_2_title, null);
            TextView tv_title = view.findViewById(R.id.home_tv_title);
            TextView tv_bg = view.findViewById(R.id.home_tv_bg_10);
            tv_title.setText("律师推荐");
            tv_bg.setVisibility(View.VISIBLE);
            layout.addView(view);
          }

          for (int j = 0; j < size; ++j) {
            View view = activity.getLayoutInflater().inflate(R.layout.lb_it_choose_service_lawyer, null);
            ImageView iv_icon = view.findViewById(R.id.servicemode_iv_icon);
            TextView tv_name = view.findViewById(R.id.servicemode_tv_name);
            LinearLayout ll_tag = view.findViewById(R.id.servicemode_ll_tag);
            LinearLayout ll_price = view.findViewById(R.id.servicemode_ll_price);
            LinearLayout ll_article = view.findViewById(R.id.servicemode_ll_article);
            TextView tv_price = view.findViewById(R.id.servicemode_tv_price);
            TextView tv_unit = view.findViewById(R.id.servicemode_tv_unit);
            TextView tv_describe = view.findViewById(R.id.servicemode_tv_describe);

            tv_describe.setVisibility(View.GONE);
            ll_price.setVisibility(View.GONE);
            ll_tag.setVisibility(View.VISIBLE);

            final JSONObject lawyer = lawyers.getJSONObject(j);
            ImageRequestHelper.loadCircleImage(iv_icon, lawyer.getString("avatarobject"));
            tv_name.setText(lawyer.getString("realname") + "律师");

            tv_price.setText(AmountFormatter.formatCentsString(lawyer.getString("min_price")));
            tv_unit.setText("元起");

            JSONArray keywords = lawyer.getJSONArray("keywords");
            // Clears any children the layout file puts in the tag row, so the row holds exactly
            // one tag per keyword.
            ll_tag.removeAllViews();
            for (int k = 0; k < keywords.length(); ++k) {
              View tag = activity.getLayoutInflater().inflate(R.layout.lb_it_tag, null);
              TextView textView = tag.findViewById(R.id.tag);
              textView.setText(keywords.getString(k));
              ll_tag.addView(tag);
            }

            final JSONArray articles = lawyer.getJSONArray("articles");
            int blogsize = articles.length();
            // The article heading is added only when there is at least one article; with none,
            // ll_article keeps whatever visibility its layout file gives it.
            if (blogsize > 0) {
              ll_article.setVisibility(View.VISIBLE);
              View title = activity.getLayoutInflater().inflate(R.layout.lb_it_title_article, null);
              ll_article.addView(title);
            }
            for (int k = 0; k < blogsize; ++k) {
              View articleView = activity.getLayoutInflater().inflate(R.layout.lb_it_choose_article, null);
              TextView specail_tv_title = articleView.findViewById(R.id.specail_tv_title);
              LinearLayout specail_ll_tag = articleView.findViewById(R.id.specail_ll_tag);

              final JSONObject article = (JSONObject) articles.get(k);
              specail_tv_title.setText(article.getString("subject"));

              JSONArray keywords1 = article.getJSONArray("keywords");
              for (int l = 0; l < keywords1.length(); ++l) {
                View tag = activity.getLayoutInflater().inflate(R.layout.lb_it_tag, null);
                TextView textView = tag.findViewById(R.id.tag);
                // Article tags come from the same tag layout as the lawyer's keyword tags above
                // but get a different background.
                textView.setBackgroundResource(R.drawable.lb_bg_broder_tag_f8);
                textView.setText(keywords1.getString(l));
                specail_ll_tag.addView(tag);
              }
              // A clickable article row takes its own taps and opens SpecialColumnActivity with
              // the article id, so tapping an article does not reach the card listener below.
              articleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  Intent intent = new Intent(activity, SpecialColumnActivity.class);
                  try {
                    intent.putExtra("id", article.getString("id"));
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                  activity.startActivity(intent);
                }
              });
              ll_article.addView(articleView);

            }
            // Taps elsewhere on the card open LawyerInfoActivity for this lawyer, the same
            // destination as the cards from addLawyerViews.
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent intent = new Intent(activity, LawyerInfoActivity.class);
                try {
                  intent.putExtra("uid", lawyer.getString("uid"));
                } catch (JSONException e) {
                  e.printStackTrace();
                }
                activity.startActivity(intent);
              }
            });

            layout.addView(view);
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(String message) {

      }

      @Override
      public void onErrorJson(JSONObject jsonObject) {

      }
    });
  }

  /**
   * Unfiltered variant: -1 tells loadSortedLawyers to leave casetypeid out of the request.
   */
  public void loadLawyers(final Activity activity, final LinearLayout layout, int ordertype) {
    loadSortedLawyers(activity, layout, ordertype, -1);
  }

  /**
   * The loading view is added before the request, and only addLawyerViews removes it, after a
   * successful response plus the postDelayMs wait; on error it stays. ordertype is sent under the
   * key type.
   */
  public void loadSortedLawyers(final Activity activity, final LinearLayout layout, int ordertype, int casetypeid) {
    View loadingView = activity.getLayoutInflater().inflate(R.layout.lb_layout_loading, null);
    layout.addView(loadingView);

    Map<String, Object> params = new HashMap<>();
    params.put("type", ordertype);
    // -1 is the no-filter sentinel; any other value, including 0, is sent.
    if (casetypeid != -1) {
      params.put("casetypeid", casetypeid);
    }
    ImageRequestHelper.postRequestSilentlyStatus(activity, "sortedLawyers", params, false,
            new LawyerListCallback(this, activity, layout, loadingView));
  }

  /**
   * Looks up questions matching search within casetypeid. When any come back, it replaces the
   * layout's content with a header and one row per question showing its issue and solver count.
   */
  public void searchQuestions(final Activity activity, final LinearLayout layout, String casetypeid, String search) {
    // An empty term sends no request and leaves layout untouched.
    if (search.equals("")) {
      return;
    }

    Map<String, Object> params = new HashMap<>();
    params.put("search", search);
    params.put("casetypeid", casetypeid);

    ImageRequestHelper.postRequestSilentlyStatus(activity, "BoutiqueQaList", params, false, new JsonCallback() {
      @Override
      public void onSuccessJson(JSONObject jsonObject) {
        try {
          JSONArray resultList = jsonObject.getJSONArray("list");
          int resultSize = resultList.length();
          // The layout is cleared only when results exist, so an empty result keeps whatever was
          // shown before.
          if (resultSize > 0) {
            layout.removeAllViews();

            // header
            View view = activity.getLayoutInflater().inflate(R.layout.lb_u_it_home_2_title, null);
            TextView tv_title = view.findViewById(R.id.home_tv_title);
            TextView tv_bg = view.findViewById(R.id.home_tv_bg_10);
            tv_title.setText("类似话题");
            tv_bg.setVisibility(View.VISIBLE);
            layout.addView(view);

          }

          for (int i = 0; i < resultSize; ++i) {
            View headerView = activity.getLayoutInflater().inflate(R.layout.lb_it_article_article, null);
            TextView tv_title = headerView.findViewById(R.id.article_tv_title);
            LinearLayout ll_tag = headerView.findViewById(R.id.article_ll_tag);
            TextView tv_advice = headerView.findViewById(R.id.article_tv_desc);
            ll_tag.setVisibility(View.GONE);

            JSONObject object = resultList.getJSONObject(i);
            tv_title.setText(object.getString("issue"));
            tv_title.setMaxLines(2);
            // solve_count is read with getInt, so a value that cannot be read as an int throws.
            // Like any JSON error here, that ends the loop, and the rows added earlier are kept.
            tv_advice.setText("有" + object.getInt("solve_count") + "位律师解答");

            headerView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

              }
            });
            layout.addView(headerView);
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }

      }

      @Override
      public void onError(String message) {

      }

      @Override
      public void onErrorJson(JSONObject jsonObject) {

      }
    });
  }

}
