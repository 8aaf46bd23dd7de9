/*
 * Shows the invite-friends landing screen with two reward amounts taken from the launching intent.
 * onCreate reads the "rewardAmt" and "inviteAmt" extras, then initView binds the views, then
 * initData fills the labels, so the views must be bound before initData runs. A single onClick
 * handler serves all three clickable views, either closing the screen or opening MyInviteActivity
 * or InviteFriendsActivity2 by view id.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InviteFriendActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private LinearLayout myInvite;
    private Button inviteFriends;
    /**
     * Text of the "rewardAmt" extra, shown as is in total_reward; null when the extra is absent.
     */
    private String rewardAmt;
    /**
     * Text of the "inviteAmt" extra, shown in tv_reward with a reward suffix.
     */
    private String inviteAmt;
    private TextView total_reward, tv_reward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite01);
        rewardAmt = getIntent().getStringExtra("rewardAmt");
        inviteAmt = getIntent().getStringExtra("inviteAmt");
        initView();
        initData();
    }

    private void initData() {
        // Each label is set only when its amount is non-empty, otherwise it keeps its layout text;
        // e.g. inviteAmt "10" shows "10元奖励" (10 yuan reward).
        if (!TextUtils.isEmpty(inviteAmt))
        tv_reward.setText(""+inviteAmt+"元奖励");
        if (!TextUtils.isEmpty(rewardAmt))
            total_reward.setText(rewardAmt);

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.invitefriend01_Back);
        myInvite = (LinearLayout) findViewById(R.id.myInfoMyInvite);
        total_reward = (TextView) findViewById(R.id.total_reward);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        inviteFriends = (Button) findViewById(R.id.invitefriend01_okbt);
        // All three listeners are this activity, so onClick tells the clicks apart by view id.
        back.setOnClickListener(this);
        myInvite.setOnClickListener(this);
        inviteFriends.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.invitefriend01_Back:
                finish();
                break;
            case R.id.myInfoMyInvite:
                intent = new Intent();
                // _activity is the context inherited from BaseActivity.
                intent.setClass(_activity, MyInviteActivity.class);
                startActivity(intent);
                break;

            case R.id.invitefriend01_okbt:
                inviteFriends.setOnClickListener(this);
                intent = new Intent();
                intent.setClass(_activity, InviteFriendsActivity2.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
