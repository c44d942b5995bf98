/*
 * Confirmation screen shown after joining a group by QR code. It displays the official and
 * organization names from the JoinGroupBean passed under the "joinGroup" extra. Pressing the
 * button sets the user's role to 1, posts a ProcessRefreshEvent on the bus so listeners can
 * refresh, and closes the screen.
 */
package com.uf.training.activitys;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.uf.basiclibrary.base.SwipeBackBaseActivity;
import com.uf.basiclibrary.rxbus.RxBus;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.beanlibrary.my.JoinGroupBean;
import com.uf.training.R;
import com.uf.training.event.ProcessRefreshEvent;

public class QRcodeSuccessActivity extends SwipeBackBaseActivity {

    private TextView officialNameView;
    private TextView orgNameView;
    private Button confirmButton;
    private JoinGroupBean joinGroupBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_success;
    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        //初始化界面视图
        officialNameView= (TextView) findViewById(R.id.offici_name);
        orgNameView= (TextView) findViewById(R.id.org_name);
        confirmButton= (Button) findViewById(R.id.btn);
        //初始化加入组织信息对象
        if (getIntent().hasExtra("joinGroup")){
            // The extra is cast back to JoinGroupBean, the type QRcodeActivity put under the same
            // key.
            joinGroupBean= (JoinGroupBean) getIntent().getSerializableExtra("joinGroup");
        }
        // An empty name leaves the layout's default text in place. The same rule applies to the
        // organization name below.
        if (!TextUtils.isEmpty(joinGroupBean.getOfficiName())){
            officialNameView.setText(joinGroupBean.getOfficiName());
        }
        if (!TextUtils.isEmpty(joinGroupBean.getOrgName())){
            orgNameView.setText(joinGroupBean.getOrgName());
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting role 1 marks the user as a member before the bus event triggers
                // refreshes.
                UserRoleUtils.setRole(1);
                RxBus.getInstance().post(new ProcessRefreshEvent());
                QRcodeSuccessActivity.this.finish();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        // The title bar is given a white background but then hidden, so the layout supplies the
        // visible header.
        titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setTitleBarVisible(false);
    }
}
