/*
 * Shows the user's medals in a three-column grid. A non-empty list passed in the launch extras is
 * shown directly; otherwise the list is fetched through MedalListRequest with its own success and
 * error listeners. showContent switches between the grid and an empty state, and showMedals binds
 * a list to a new adapter. Tapping a medal opens MedalDetailActivity with that medal and the
 * self_medal flag, and tapping the empty-state image retries the fetch.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.MedalListRequest;
import melmera.sport.lemonrunning.model.Medal;
import melmera.sport.lemonrunning.model.MedalListBeen;
import melmera.sport.lemonrunning.ui.adapter.MedalGridAdapter;
import melmera.sport.lemonrunning.ui.adapter.OnGridItemClickListener;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;
import melmera.sport.lemonrunning.util.ActivityNavigator;

public class MedalWallActivity extends BaseActivity implements OnGridItemClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_wall);

        initViews();

        // Any exception while reading the extras, such as absent extras or a value that is not a
        // List, also leads to a fetch.
        try {
            medals = (List<Medal>) getIntent().getExtras().get("medalList");
            selfMedal = getIntent().getExtras().getBoolean("self_medal");

            // A null or empty list is fetched again rather than shown as empty.
            if (medals == null || medals.size() == 0) {
                loadMedals();
            } else {
                showContent(true);

                showMedals(medals);
            }
        } catch (Exception e) {
            loadMedals();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);

        titleText.setText(R.string.my_medal);

        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        emptyImage = (ImageView) findViewById(R.id.iv_empty);
        medalRecycler = (RecyclerView) findViewById(R.id.rv_medals);

        // Three medals per row.
        medalRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        // The empty-state image is clickable so the user can retry the fetch.
        setClickListeners(backButton, emptyImage);
    }

    void showMedals(List<Medal> medalList) {
        if (medalList != null) {
            // medals must stay the list given to the adapter, because onItemClick indexes it by
            // adapter position.
            medals = medalList;
            medalAdapter = new MedalGridAdapter(this, medalList);
            medalAdapter.setItemClickListener(this);
            medalRecycler.setAdapter(medalAdapter);
        }
    }

    /**
     * true shows the grid; false shows the empty background and image and raises a toast each time
     * it is called.
     */
    void showContent(boolean hasMedals) {
        if (hasMedals) {
            contentLayout.setBackgroundResource(R.color.theme_white);
            emptyImage.setVisibility(View.GONE);
            medalRecycler.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundResource(R.color.bg_empty_medal);
            emptyImage.setVisibility(View.VISIBLE);
            medalRecycler.setVisibility(View.GONE);

            ToastManager.getInstance().showToast(this, R.string.no_medal_got_tip_msg_multile_line, false);
        }
    }

    private void loadMedals() {
        IconTipDialog.showTip(this, R.string.loading, false);

        MedalListRequest request = new MedalListRequest();
        // Tagged with this class name; the success and error listeners are separate objects.
        RequestManager.getInstance().executeRequest("MedalWallActivity",
                request,
                MedalListBeen.class,
                new MedalWallSuccessListener(this),
                new MedalWallErrorListener(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Forwards this screen's self_medal flag unchanged, so the detail screen decides whether
        // to show sharing.
        bundle.putSerializable("medal", medals.get(position));
        bundle.putBoolean("self_medal", selfMedal);
        ActivityNavigator.getInstance().navigate(this, MedalDetailActivity.class, bundle, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_empty:
                loadMedals();
                break;
        }
    }

    private RecyclerView medalRecycler;

    private ImageView backButton;
    private TextView titleText;

    private ImageView emptyImage;
    private RelativeLayout contentLayout;
    private MedalGridAdapter medalAdapter;

    private List<Medal> medals;

    /**
     * False when the extra is missing.
     */
    private boolean selfMedal;
}
