/*
 * Edits three stored switches (splash ads, exit ads, and whether the home floating button shows)
 * and sends feedback by email. initLayout loads each switch's stored value before attaching its
 * change listener, so that first setChecked does not write the value back. After that, every
 * toggle is saved at once through OneCuleUtils. Four feedback views share the activity's single
 * onClick.
 */
package org.norretor.onecule.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.norretor.onecule.R;
import org.norretor.onecule.utils.OneCuleUtils;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener{

    SwitchCompat splashAds, exitAds, showFab;
    ImageView feedBackImage;
    Button feedBackButton;
    CardView feedBackCard;
    TextView feedBackText;
    Context c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Stored for the anonymous switch listeners, where this would be the listener rather than
        // the activity.
        c = this;

        initLayout();
    }

    private void initLayout() {

        splashAds = (SwitchCompat) findViewById(R.id.enableSplashAds);
        exitAds = (SwitchCompat) findViewById(R.id.enableExitAds);
        showFab = (SwitchCompat) findViewById(R.id.showFab);

        // These calls must stay above the setOnCheckedChangeListener calls; moved below, each
        // would fire its listener and rewrite the same setting during startup.
        splashAds.setChecked(OneCuleUtils.getSplashSetting(this));
        exitAds.setChecked(OneCuleUtils.getExitAdsSetting(this));
        showFab.setChecked(OneCuleUtils.getShowFabSetting(this));

        feedBackImage = (ImageView) findViewById(R.id.feedBackImage);
        feedBackButton = (Button) findViewById(R.id.feedBackButton);
        feedBackCard = (CardView) findViewById(R.id.feedBackCard);
        feedBackText = (TextView) findViewById(R.id.feedBackText);

        feedBackImage.setOnClickListener(this);
        feedBackButton.setOnClickListener(this);
        feedBackCard.setOnClickListener(this);
        feedBackText.setOnClickListener(this);

        splashAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneCuleUtils.setSplashSetting(c, isChecked);
            }
        });

        exitAds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OneCuleUtils.setExitAdsSetting(c, isChecked);
            }
        });

        showFab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HomeActivity reads this value only in its onCreate, so the floating button
                // changes there on its next creation.
                OneCuleUtils.setShowFabSetting(c, isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the four feedback views leads to the same email action; clicks from any other
        // view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.feedBackImage:
                OneCuleUtils.sendFeedBackInEmail(this);
                break;
            case R.id.feedBackCard:
                OneCuleUtils.sendFeedBackInEmail(this);
                break;
            case R.id.feedBackText:
                OneCuleUtils.sendFeedBackInEmail(this);
                break;
            case R.id.feedBackButton:
                OneCuleUtils.sendFeedBackInEmail(this);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so it gets the same closing
        // transition as the back key; the superclass call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish is called directly instead of super.onBackPressed, so the custom exit animation
        // can be set right after it.
        finish();
        overridePendingTransition(R.anim.detatch_fragment, R.anim.detatch_fragment);
    }
}
