/*
 * Edits the lawyer's profile, career and honors, and experience. initLayout fills three EditTexts
 * from the intent extras, shows a null, empty or literal "null" value as blank, and then registers
 * this activity as the TextWatcher of each field, so any edit turns the save text orange.
 * onClickOk reads the current texts and sends them as "profile", "careerandhonors" and
 * "experience" to the Lawyer modify endpoint. On success it returns them to the caller with result
 * code 4, under the same extra keys it was launched with, and finishes.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.abarrange.model.EmptyBean;
import cn.dorredor.lawyer.api.ApiRequest;
import cn.dorredor.lawyer.api.subscriber.DialogSubscriber;
import cn.dorredor.lawyer.ui.base.BaseActivity;
import cn.dorredor.lawyer.util2.KeyboardUtils;

import d.o.a.b_2;
import d.o.a.m.g_2;

/**
 * 个人中心介绍
 */

public class PersonalInfoIntroduceActivity extends BaseActivity implements TextWatcher {
    private EditText infoEdit, honorEdit, experienceEdit;
    /**
     * Hold the incoming extras at first; onClickOk replaces them with the edited texts, which the
     * success callback then sends back.
     */
    private String info,honor,experience;
    private Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    private void setupTitleBar() {
        setTitleRes(R.string.activity_my_personal_info_introduce);
        setOkTextRes(R.string.bar_save);

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_my_personal_info_introduce);
        setupTitleBar();
        infoEdit = (EditText) findViewById(R.id.introduce_et_info);
        honorEdit = (EditText) findViewById(R.id.introduce_et_honor);
        experienceEdit = (EditText) findViewById(R.id.introduce_et_experience);

        Intent intent = this.getIntent();
        info = intent.getStringExtra("introduce_info");
        honor = intent.getStringExtra("introduce_honor");
        // The key is read as spelled here; onSuccess returns the value under the same spelling, so
        // both must match the caller.
        experience = intent.getStringExtra("introduce_experence");
        // The four-character string "null" is shown as an empty field, just like a missing or
        // empty extra.
        if (info == null || info.equals("") || info.equals("null")){
            infoEdit.setText("");
        }else {
            infoEdit.setText(info);
        }
        if (honor == null || honor.equals("") || honor.equals("null")){
            honorEdit.setText("");
        }else {
            honorEdit.setText(honor);
        }
        if (experience == null || experience.equals("") || experience.equals("null")){
            experienceEdit.setText("");
        }else {
            experienceEdit.setText(experience);
        }

        // Listeners are added only after the fields are filled, so the initial setText calls do
        // not turn the save text orange.
        infoEdit.addTextChangedListener(this);
        honorEdit.addTextChangedListener(this);
        experienceEdit.addTextChangedListener(this);
    }



    @Override
    public void onClickOk(View v) {
        KeyboardUtils.hideKeyboard(this);
        // Reads the current texts again, so unedited fields are sent with their prefilled values.
        info = infoEdit.getText().toString();
        honor = honorEdit.getText().toString();
        experience = experienceEdit.getText().toString();

            // ApiRequest collects the three texts under the server's field names and encodes them
            // for the modify path.
            g_2 request = (g_2) b_2.J("?m=App&c=Lawyer&a=modify")
                    .D(new ApiRequest()
                            .putParam("profile", info)
                            .putParam("careerandhonors", honor)
                            .putParam("experience", experience)
                            .getEncodedParams()
                    );

            // Only onSuccess is overridden here, so the result and finish happen only after the
            // server accepts the change.
            request.m0(new DialogSubscriber<EmptyBean>() {
                @Override
                public void onSuccess(EmptyBean mTokenBean) {
                    Intent intent = new Intent(context,PersonalInfoActivity.class);
                    intent.putExtra("introduce_info",info);
                    intent.putExtra("introduce_honor",honor);
                    intent.putExtra("introduce_experence",experience);
                    // Result code 4 with the three extras goes back to the activity that started
                    // this one; the component set on the Intent does not affect setResult.
                    setResult(4,intent);
                    finish();
                }
            });
    }






    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for all three fields and sets the same colour each time; nothing here sets it
        // back.
        setOkTextColor(context.getResources().getColor(R.color.font_orange));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
