/*
 * Shows the home screen as a two-column staggered grid of tiles read from the bundled data.json
 * asset, plus toolbar icons and a floating button that act only when a network is available.
 * onCreate must call initLayout first, because it creates cardListAdapter. Then fetchData fills
 * data and loadData hands that list to the adapter. Nested tile lists opened by CardListAdapter
 * are tracked in the static dataStack, and onBackPressed walks back through it before leaving the
 * activity.
 */
package org.norretor.onecule.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Stack;

import org.norretor.onecule.R;
import org.norretor.onecule.adapters.CardListAdapter;
import org.norretor.onecule.dto.ItemTileDTO;
import org.norretor.onecule.fragments.FragmentNoInternet;
import org.norretor.onecule.utils.OneCuleUtils;
import org.norretor.onecule.utils.WrapperStaggeredGridLayoutManager;

public class HomeActivity extends AppCompatActivity {

    RecyclerView homeTilesRecyclerView;
    CardListAdapter cardListAdapter;
    ArrayList<ItemTileDTO> data;
    GridLayoutManager gridLayoutManger;
    Context c;
    ImageView share, setting, barcaLogo;
    FloatingActionButton feedBack;
    /**
     * Static, so it is shared with CardListAdapter, which pushes the current list here before
     * showing a nested list; onBackPressed pops it to go back up one level, and loadData empties
     * it as a new HomeActivity shows the root list.
     */
    public static Stack<ArrayList<ItemTileDTO>> dataStack = new Stack<>();

    /**
     * Starts data as an empty list so the field is non-null until fetchData replaces it in
     * onCreate.
     */
    public HomeActivity() {
        data = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // initLayout must come before loadData, which dereferences cardListAdapter; swapping them
        // would throw a NullPointerException.
        initLayout();
        fetchData();
        loadData();
    }

    private void loadData() {
        // The stack is static and outlives any one activity instance, so levels left by an earlier
        // HomeActivity are dropped here; otherwise back presses would return to stale lists.
        dataStack.clear();
        cardListAdapter.setData(data);
    }

    private void fetchData() {
        // The root list is parsed with true as the second argument, while nested lists opened in
        // CardListAdapter pass false.
        data = OneCuleUtils.getTileArray(
                OneCuleUtils.loadJSONStringFromAsset(this, "data.json"),
                true
        );
    }

    private void initLayout() {

        // Keeps the activity as a Context for the anonymous listeners below, where this would
        // refer to the listener.
        c = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        share = (ImageView) findViewById(R.id.share_app);
        setting = (ImageView) findViewById(R.id.setting);
        barcaLogo = (ImageView) findViewById(R.id.barca_logo);

        barcaLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneCuleUtils.isNetworkAvailable(HomeActivity.this)) {
                    OneCuleUtils.openFacebookPageHome(c);
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(),HomeActivity.this, "no Internet");
                }
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this,SettingActivity.class));
                overridePendingTransition(R.anim.attach_fragment, R.anim.detatch_fragment);
            }
        });

        feedBack = (FloatingActionButton) findViewById(R.id.fab_feedback_rating);
        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneCuleUtils.isNetworkAvailable(HomeActivity.this)) {
                    // The first three presses with a network (stored counts 0, 1, 2) open the
                    // store review page; from the fourth press (count 3) onward, feedback goes by
                    // email.
                    if (OneCuleUtils.getFabPressCount(c) < 3) {
                        OneCuleUtils.openPlayStoreForReview(c);
                    } else {
                        OneCuleUtils.sendFeedBackInEmail(c);
                    }
                    // The count is raised after either branch, but only when online, so presses
                    // made offline do not move a user toward the email path.
                    OneCuleUtils.setFabPressCount(c,OneCuleUtils.getFabPressCount(c)+1);
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(),HomeActivity.this, "no Internet");
                }
            }
        });

        // The setting is read only here during onCreate, so toggling it in SettingActivity shows
        // only once this activity is created again.
        if (!OneCuleUtils.getShowFabSetting(this)) {
            feedBack.setVisibility(View.GONE);
        }

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OneCuleUtils.isNetworkAvailable(HomeActivity.this)) {
                    OneCuleUtils.shareApp(c);
                } else {
                    OneCuleUtils.attachFragment(new FragmentNoInternet(),HomeActivity.this, "no Internet");
                }
            }
        });

        homeTilesRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_home_tiles);

        gridLayoutManger = new GridLayoutManager(this, 2);
        // The staggered manager is the one attached below; which tiles span both columns is
        // decided per item in CardListAdapter.onBindViewHolder.
        WrapperStaggeredGridLayoutManager staggeredGridLayoutManager = new WrapperStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        gridLayoutManger.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((position < 3) ? 2 : 1);
            }
        });

        cardListAdapter = new CardListAdapter(this);

        homeTilesRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        homeTilesRecyclerView.setAdapter(cardListAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back first closes any fragment on the back stack, such as the no-internet one. Next it
        // leaves the activity if no nested level is open, and otherwise it returns one list level
        // up.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (dataStack.size() == 0) {
            super.onBackPressed();
        } else {
            // setData resets both of the adapter's list fields to the popped parent list and
            // redraws.
            cardListAdapter.setData(dataStack.pop());
        }
    }
}
