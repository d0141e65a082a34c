/*
 * Holds the builder, activity, layout and loading view from one loadSortedLawyers call until its
 * response arrives, then hands the response to a RenderLawyersTask.
 */
package cn.dorredor.lawyer.home;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorredor.lawyer.net.callback.JsonCallback;

import org.json.JSONObject;

class LawyerListCallback implements JsonCallback {

  final LawyerListBuilder builder;
  final Activity activity;
  final LinearLayout layout;
  final View loadingView;

  LawyerListCallback(LawyerListBuilder builder, Activity activity, LinearLayout layout, View loadingView) {
    this.builder = builder;
    this.activity = activity;
    this.layout = layout;
    this.loadingView = loadingView;
  }

  @Override
  public void onSuccessJson(JSONObject result) {
    // Rendering waits postDelayMs on the builder's shared handler; the empty error callbacks leave
    // the loading view in place.
    builder.handler.postDelayed(new RenderLawyersTask(this, result), LawyerListBuilder.postDelayMs);
  }

  @Override
  public void onError(String message) {

  }

  @Override
  public void onErrorJson(JSONObject jsonObject) {

  }
}
