/*
 * Shows a lawyer's profile, career and honors, and experience, taken from the launching intent's
 * extras "profile", "careerandhonors" and "experience". initLayout sets the layout, title and
 * share icon, then runs initView before fillViews, because fillViews writes into the TextViews
 * that initView finds. Activity results are passed on to UMShareAPI.
 */
package cn.dorredor.lawyer.ui.lawyer.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.base.BaseActivity;

import com.umeng.socialize.UMShareAPI;

/**
 * 律师详情界面
 */
public class LawyerIntroduceActivity extends BaseActivity {
    private Context context = this;
    private TextView introduceText;
    private TextView honorText;
    private TextView experienceText;


    private void fillViews() {
        Intent intent = getIntent();
        introduceText.setText(intent.getStringExtra("profile"));
        honorText.setText(intent.getStringExtra("careerandhonors"));
        experienceText.setText(intent.getStringExtra("experience"));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so share flows started from this screen receive their
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.lb_ac_lawyer_introduce);
        setTitleRes(R.string.activity_my_introduce);
        setOkIcon(R.mipmap.lb_u_ic_share);
        initView();
        // Must come after initView; before that the three TextView fields are null.
        fillViews();
    }

    private void initView ()
    {
        introduceText = (TextView) findViewById(R.id.introduce_tv_info);
        honorText = (TextView) findViewById(R.id.introduce_tv_honor);
        experienceText = (TextView) findViewById(R.id.introduce_tv_experience);
    }

}
