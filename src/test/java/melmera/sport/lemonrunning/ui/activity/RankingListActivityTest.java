/*
 * Fills a room of seven on the test server and checks how the ranking screen lays out places,
 * scores and stars. Players join through the API, and six of them commit results with commit. One
 * player is marked as still running. The top three go on the podium, the signed-in user gets the
 * self row, and the rest go into the list. Tapping a podium avatar opens that runner's space, and
 * the share button opens a popup. The room helpers and text come from RunRoomDetailActivityTest.
 */
package melmera.sport.lemonrunning.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.call;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.createRoom;
import static melmera.sport.lemonrunning.ui.activity.RunRoomDetailActivityTest.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmera.sport.lemonrunning.JobSupport;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.Start;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

    /**
     * Places and scores of a time race of seven: three finishers ahead of the user fill the podium, the user
     * (fourth of seven: 100 for completing + 50 for the place) gets the own row, and the list holds the fifth
     * finisher, the organizer who fell short (no score) and a player still running. A podium avatar opens that
     * runner's space; the share button shares the user's result.
     */
    @Test
    public void showsPlacesScoresAndStars() throws Exception {
        // Starts the server here, as this class has no @Before.
        JobSupport.server();
        JsonObject me = JobSupport.signIn("13800000031", "寅");
        JsonObject organizer = JobSupport.registerUser("13900000310", "secret1", "房主卯");
        long roomId = createRoom(organizer, "排名赛", System.currentTimeMillis());
        JsonObject[] players = new JsonObject[5];
        for (int i = 0; i < players.length; i++) {
            players[i] = JobSupport.registerUser("1390000031" + (i + 1), "secret1", "跑友" + (i + 1));
            call(players[i], "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");
        }
        call(me, "room/join", "{\"room_id\":" + roomId + ",\"force\":false}");
        // The three who land on the podium commit 6000, 5500 and 5000 m, each with duration 1800.
        for (int i = 0; i < 3; i++) {
            commit(players[i], roomId, 6000 - i * 500, 1800);
        }
        // The signed-in user's 4000 m puts them fourth, ahead of the 3500 m committed next.
        commit(me, roomId, 4000, 1800);
        commit(players[3], roomId, 3500, 1800);
        // The organizer commits only 600 of duration with 2000 m. Per the doc comment above, they
        // fell short, and they are listed with no score.
        commit(organizer, roomId, 2000, 600);
        // The last player is only marked running and never commits, so they show as still running.
        call(players[4], "room/running", "{\"room_id\":" + roomId + ",\"run_time\":" + System.currentTimeMillis() + "}");

        Activity ranking = Start.startActivity(new Intent(RuntimeEnvironment.getApplication(), RankingListActivity.class)
                .putExtra("KEY_ROOM_ID", roomId).putExtra("USER_ID", me.get("user_id").getAsLong())
                .putExtra("KEY_ROOM_NAME", "排名赛"));
        // Waits until the ranking has loaded, marked by the first podium name appearing.
        JobSupport.waitUntil("the ranking", () -> "跑友1".equals(text(ranking, R.id.rank_list_first_name)));
        // Places 1, 2 and 3 score 200, 175 and 162. Place 4 (the user) scores 150 and place 5
        // scores 137, each being 100 for completing plus a place bonus.
        assertEquals("200", text(ranking, R.id.rank_list_first_number));
        assertEquals("跑友2", text(ranking, R.id.rank_list_second_name));
        assertEquals("175", text(ranking, R.id.rank_list_second_number));
        assertEquals("跑友3", text(ranking, R.id.rank_list_third_name));
        assertEquals("162", text(ranking, R.id.rank_list_third_number));
        assertEquals(1, litStars(ranking.findViewById(R.id.rank_list_third_stars)));
        assertTrue(ranking.findViewById(R.id.rank_list_self_layout).isShown());
        assertEquals("4", text(ranking, R.id.rank_list_self_rank));
        assertEquals("150", text(ranking, R.id.rank_list_self_number));
        assertEquals(1, litStars(ranking.findViewById(R.id.rank_list_self_stars)));

        ListView list = ranking.findViewById(R.id.rank_list_rank_list);
        // Three rows below the podium: places five, six and seven. The user's fourth place appears
        // only in the self row.
        assertEquals(3, list.getAdapter().getCount());
        View fifth = list.getAdapter().getView(0, null, list);
        assertEquals("跑友4", ((TextView) fifth.findViewById(R.id.user_name)).getText().toString());
        assertEquals("5", ((TextView) fifth.findViewById(R.id.rank)).getText().toString());
        assertEquals("137", ((TextView) fifth.findViewById(R.id.score)).getText().toString());
        assertEquals(1, litStars(fifth.findViewById(R.id.stars_layout)));
        View sixth = list.getAdapter().getView(1, null, list);
        assertEquals("房主卯", ((TextView) sixth.findViewById(R.id.user_name)).getText().toString());
        // The organizer who fell short has no score and no lit star.
        assertEquals("无成绩", ((TextView) sixth.findViewById(R.id.score)).getText().toString());
        assertEquals(0, litStars(sixth.findViewById(R.id.stars_layout)));
        View seventh = list.getAdapter().getView(2, null, list);
        assertEquals("跑友5", ((TextView) seventh.findViewById(R.id.user_name)).getText().toString());
        // The player still running shows a running label instead of a score.
        assertEquals("跑者", ((TextView) seventh.findViewById(R.id.score)).getText().toString());

        ranking.findViewById(R.id.rank_list_first_avatar).performClick();
        // The avatar opens the runner's space, passing that runner's user id.
        assertEquals(players[0].get("user_id").getAsLong(),
                shadowOf(ranking).getNextStartedActivity().getLongExtra("intent_user_id", 0));
        ranking.findViewById(R.id.action_bar_right_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /**
     * Commits a result through room/commit. Speed is distance over duration as a float, and
     * calories is the integer distance / 20: for 6000 m over 1800, that gives 3.333… and 300.
     */
    static void commit(JsonObject user, long roomId, int distance, int duration) throws Exception {
        call(user, "room/commit", "{\"room_id\":" + roomId + ",\"distance\":" + distance + ",\"duration\":" + duration
                + ",\"speed\":" + (distance / (float) duration) + ",\"calories\":" + distance / 20 + ",\"data\":\"\"}");
    }

    /** How many of the three stars are lit. */
    static int litStars(View stars) {
        // Each child of the stars group is cast to ImageView. A star counts as lit when its
        // drawable was created from update_light_star.
        int lit = 0;
        for (int i = 0; i < ((ViewGroup) stars).getChildCount(); i++) {
            ImageView star = (ImageView) ((ViewGroup) stars).getChildAt(i);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.update_light_star) {
                lit++;
            }
        }
        return lit;
    }
}
