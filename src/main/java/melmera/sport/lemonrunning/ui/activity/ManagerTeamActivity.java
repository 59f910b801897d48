/*
 * Lists the players of one run room for management, leaving out the organizer. The room id and
 * organizer id come from the launch extras. The presenter, created with this activity as its
 * PlayersView, loads the players, and its callbacks fill the list, show or dismiss progress tips
 * and show toasts. The adapter gets the same presenter, and onEmpty reloads the list. Requests
 * tagged with this class name are cancelled on destroy.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import melmera.been.UserInfo;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.model.PlayersBeen;
import melmera.sport.lemonrunning.presenter.RoomPlayersPresenter;
import melmera.sport.lemonrunning.ui.adapter.UserListAdapter2;
import melmera.sport.lemonrunning.ui.callback.PlayersView;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.lemonrunning.ui.dialog.ToastManager;

public class ManagerTeamActivity extends BaseActivity implements PlayersView {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_team);
        intentExtras = getIntent().getExtras();
        // getLong returns 0 for either key when it is missing.
        roomId = intentExtras.getLong("KEY_ROOM_ID");
        organizerId = intentExtras.getLong("KEY_ORGANIZER");

        initViews();

        teamPresenter.loadRoomPlayers(roomId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels this screen's pending requests by the same tag name before teardown.
        RequestManager.getInstance().cancelRequests("ManagerTeamActivity");

        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("成员管理");

        playerList = (ListView) findViewById(R.id.lv_player);

        setClickListeners(backButton);
    }

    @Override
    public void showPlayers(PlayersBeen playersBeen) {
        players = playersBeen.data.players;
        if (players != null) {
            int len = players.size();
            // Removes only the first entry whose user id equals organizerId. The break is needed
            // because len was read before removal and would run past the shortened list. If no
            // entry matches, the list is unchanged.
            for (int i = 0; i < len; i ++) {
                if (organizerId == players.get(i).getUser_id()) {
                    players.remove(i);
                    break;
                }
            }

            // A new adapter is built on each load, so a reload after onEmpty replaces the old
            // list.
            playerAdapter = new UserListAdapter2(this, roomId, teamPresenter, players);
            playerList.setAdapter(playerAdapter);
        }
    }

    @Override
    public void onSyncFinished() {
        IconTipDialog.dismissCurrent();
    }

    @Override
    public void onEmpty() {
        teamPresenter.loadRoomPlayers(roomId);
    }

    @Override
    public void setPlayerState(int state, boolean showProgress) {
        // The tip stays until onSyncFinished dismisses it.
        IconTipDialog.showTip(this, state, showProgress);
    }

    @Override
    public void setPlayerSelected(int msgRes, boolean showProgress) {
        ToastManager.getInstance().showToast(this, msgRes, showProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private Bundle intentExtras;

    private long roomId;
    private long organizerId;

    private UserListAdapter2 playerAdapter = null;

    private List<UserInfo> players = null;

    /**
     * Created at field initialization, so onCreate can use it right away.
     */
    private RoomPlayersPresenter teamPresenter = new RoomPlayersPresenter(this);

    private TextView titleText;
    private ImageView backButton;

    private ListView playerList;
}
