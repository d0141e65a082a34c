/*
 * Counts down in one-second ticks on a button: each tick disables it and shows the remaining
 * seconds, and finishing re-enables it with the retry text.
 */
package cn.dorredor.lawyer.home;

import android.os.CountDownTimer;
import android.widget.Button;

import cn.dorredor.lawyer.R;

public class VerifyCodeTimer extends CountDownTimer {

  private Button button;

  public VerifyCodeTimer(Button button, long time) {
    super(time, 1000);
    this.button = button;
  }

  @Override
  public void onFinish() {
    button.setEnabled(true);
    button.setText(R.string.login_get_code_again);
    button.setBackgroundResource(R.drawable.lb_btn_fillet_valid_fa);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    button.setEnabled(false);
    // Integer division truncates, so a tick at 59 999 ms shows 59 S, not 60.
    button.setText("" + millisUntilFinished / 1000 + " S");
    button.setBackgroundResource(R.drawable.lb_btn_fillet_invalid);
  }

}
