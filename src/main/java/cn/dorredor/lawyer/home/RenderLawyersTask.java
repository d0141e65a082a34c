/*
 * Carries one response and its callback so that, when the shared handler runs it, addLawyerViews
 * renders into the callback's layout and removes its loading view.
 */
package cn.dorredor.lawyer.home;

import org.json.JSONObject;

class RenderLawyersTask implements Runnable {

  final LawyerListCallback callback;
  final JSONObject object;

  RenderLawyersTask(LawyerListCallback callback, JSONObject object) {
    this.callback = callback;
    this.object = object;
  }

  @Override
  public void run() {
    callback.builder.addLawyerViews(callback.activity, callback.layout, callback.loadingView, object);
  }

}
