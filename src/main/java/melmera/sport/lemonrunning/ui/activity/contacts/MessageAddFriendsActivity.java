/*
 * Screen for finding users to add as friends. Tapping the header inflates a search panel from a
 * ViewStub once and wires its edit box, clear button and result list to listener classes in this
 * package. Later taps only make the panel visible again. Searches go through RequestManager tagged
 * with the activity's name, so onDestroy can cancel them all by that tag. The back action closes
 * an open search panel before it leaves the screen.
 */
package melmera.sport.lemonrunning.ui.activity.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.SearchContactRequest;
import melmera.sport.lemonrunning.model.UserInfoBeen;
import melmera.sport.lemonrunning.ui.activity.BaseActivity;
import melmera.sport.lemonrunning.ui.adapter.SingleUserAdapter;

public class MessageAddFriendsActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout headerLayout;
    private ViewStub searchStub;
    private TextView searchTitle;
    /**
     * These fields are package-private so the listener classes in this package can reach the
     * search views. They stay null until showSearch first inflates the stub.
     */
    EditText searchEdit;
    ImageView clearButton;
    ListView resultList;
    View emptyView;
    SingleUserAdapter searchAdapter;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.imgbtn_left);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.add_friends);

        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        setClickListeners(backButton, headerLayout);
    }

    /**
     * A query of exactly 11 digits starting with 1 is searched as a phone, and anything else as a
     * name. For example, "12345678901" gives phone, while "1234567" or " 12345678901" with a space
     * gives name, because matches needs the whole string to fit. The method is synchronized on the
     * activity.
     */
    private synchronized void searchContacts(String content) {
        String type;
        if (content.matches("^1\\d{10}"))
            type = "phone";
        else
            type = "name";
        SearchContactRequest request = new SearchContactRequest(content, type);
        // This tag must equal the one passed to cancelRequests in onDestroy, or pending searches
        // would not be cancelled there.
        RequestManager.getInstance().executeRequest("MessageAddFriendsActivity",
                request, UserInfoBeen.class,
                new AddFriendsUserCallback(this),
                new AddFriendsErrorListener(this));
    }

    // lets the listeners in this package start a search
    static void requestSearch(MessageAddFriendsActivity activity, String content) {
        activity.searchContacts(content);
    }

    private void showSearch() {
        // searchStub stays null until the first showing, and the lookups and listener wiring run
        // only then.
        if (searchStub == null) {
            searchStub = (ViewStub) findViewById(R.id.layout_search_vs);
            searchStub.inflate();

            searchTitle = (TextView) findViewById(R.id.txt_search);
            searchEdit = (EditText) findViewById(R.id.edt_search);
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
            clearButton = (ImageView) findViewById(R.id.imgbtn_search_delete);

            resultList = (ListView) findViewById(R.id.list_message_center);
            emptyView = findViewById(R.id.txt_message_center_empty);
            searchAdapter = new SingleUserAdapter(this);
            resultList.setAdapter(searchAdapter);
            resultList.setOnItemClickListener(new AddFriendsItemClickListener(this));

            setClickListeners(searchTitle, clearButton);
            searchEdit.addTextChangedListener(new AddFriendsTextWatcher(this));
            searchEdit.setOnKeyListener(new AddFriendsKeyListener(this));
        } else {
            // After inflation, ViewStub.setVisibility applies to the inflated layout, so this
            // shows the panel again. Focus then comes from focusViewDelayed in onClick.
            searchStub.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearchView() {
        // This needs showSearch to have run first, because before that searchStub is null.
        searchStub.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The layout is looked up each time because it exists only after the stub is inflated. A
        // null result means no panel was ever shown, so the screen closes normally.
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        if (searchLayout != null && searchLayout.getVisibility() == View.VISIBLE) {
            hideSearchView();
            hideSoftInput(searchEdit);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                onBackPressed();
                break;
            case R.id.layout_header:
                showSearch();
                focusViewDelayed(searchEdit);
                break;
            case R.id.txt_search:
                hideSearchView();
                // Emptying the adapter keeps earlier results from showing when the panel reopens.
                searchAdapter.clearUsers();
                hideSoftInput(searchEdit);
                break;
            case R.id.imgbtn_search_delete:
                // The query, the results and the list visibility are reset together, leaving the
                // empty view in place of the list.
                searchEdit.setText("");
                searchAdapter.clearUsers();
                emptyView.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Pending searches are cancelled before the activity goes, so no search callback reaches a
        // destroyed screen.
        RequestManager.getInstance().cancelRequests("MessageAddFriendsActivity");
        super.onDestroy();
    }
}
