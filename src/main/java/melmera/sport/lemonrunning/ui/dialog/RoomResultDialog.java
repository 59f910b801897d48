/*
 * Shows a modal result card for a finished room run, filled either from a ranking entry or from a
 * record detail. Each public showDialog overload holds a class lock and builds a dialog only when
 * none is showing. The private constructor lays out and wires the views through initView, fills
 * them through the matching bind method, and then shows itself. The live dialog and its inflated
 * view are kept in static fields, so getDialogView can reach the view and dismissDialog can close
 * and clear both.
 */
package melmera.sport.lemonrunning.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.UserPrefs;
import melmera.sport.lemonrunning.model.RoomRankingBeen;
import melmera.sport.lemonrunning.model.RoomRecordDetailBeen;
import melmera.sport.lemonrunning.ui.view.CircleImg;
import melmera.sport.lemonrunning.ui.view.StarsLinearLayout;
import melmera.sport.lemonrunning.util.ImageLoader;
import melmera.sport.lemonrunning.util.RunCalculator;

public class RoomResultDialog extends Dialog {

    /**
     * Last inflated layout. It is replaced on every construction and set to null by dismissDialog;
     * getDialogView exposes it.
     */
    private static View dialogView;
    /**
     * The single dialog instance tracked across calls; showDialog fills this slot again only once
     * the previous dialog is no longer showing.
     */
    private static RoomResultDialog currentDialog = null;

    private CircleImg avatarImage;

    private ImageView closeImage;
    private Button firstButton;
    private Button secondButton;

    private StarsLinearLayout stars;

    private TextView rankText;
    private TextView durationText;
    private TextView speedText;
    private TextView caloriesText;
    private TextView distanceText;
    private TextView completeGameScoreText;
    private TextView rankScoreText;
    private TextView speakerScoreText;
    private TextView organizerScoreText;
    private TextView scoreText;
    private TextView completeGameLabel;
    private TextView rankLabel;
    private TextView speakerLabel;
    private TextView organizerLabel;

    private RelativeLayout containerLayout;

    /**
     * The second argument receives the userCount value from showDialog and is passed on to
     * bindRankData, where it picks between the final and provisional place text. initView must run
     * before the bind call, because binding writes into the views that initView looks up.
     */
    private RoomResultDialog(Activity context, int runStatus,
                             RoomRankingBeen.RoomRank rank, View.OnClickListener clickListener) {
        super(context, R.style.ActionSheetDialogStyle);

        initView(context, clickListener);
        bindRankData(context, runStatus, rank);

        // Because show is called here, constructing the dialog is enough to put it on screen, and
        // callers go through showDialog rather than calling show themselves.
        show();
    }

    /**
     * Same sequence as the ranking constructor, but the card is filled from a record detail
     * through bindRecordData.
     */
    private RoomResultDialog(Activity context, int runStatus, RoomRecordDetailBeen.RoomRecordDetail detail,
                             View.OnClickListener clickListener) {
        super(context, R.style.ActionSheetDialogStyle);

        initView(context, clickListener);
        bindRecordData(context, runStatus, detail);

        show();
    }


    /**
     * Works even when no dialog exists or it is already hidden: only a showing dialog is
     * dismissed, but both static fields are cleared either way, so getDialogView returns null
     * afterwards.
     */
    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        dialogView = null;
        currentDialog = null;
    }

    /**
     * Picks the caption next to each score from whether that score is zero. The rank caption has a
     * third case: rank_score 100 gives the first-place caption, 40 gives the generic rank caption
     * and 0 gives the no-rank caption.
     */
    private void setScoreLabels(int completeScore, int rankScore, int speakerScore, int organizerScore) {
        if (completeScore == 0) {
            completeGameLabel.setText(R.string.label_not_complete);
        } else {
            completeGameLabel.setText(R.string.label_complete);
        }

        if (rankScore == 0) {
            rankLabel.setText(R.string.label_no_rank);
        } else if (rankScore == 100) {
            rankLabel.setText(R.string.label_first_rank);
        } else {
            rankLabel.setText(R.string.label_rank);
        }

        if (speakerScore == 0) {
            speakerLabel.setText(R.string.label_not_speaker);
        } else {
            speakerLabel.setText(R.string.label_speaker);
        }

        if (organizerScore == 0) {
            organizerLabel.setText(R.string.label_not_organizer);
        } else {
            organizerLabel.setText(R.string.label_organize);
        }

    }

    /**
     * Fills the card from a ranking entry; it matches bindRecordData step for step, and only the
     * source property names differ.
     */
    private void bindRankData(Activity context, int userCount, RoomRankingBeen.RoomRank rank) {
        // The avatar always comes from the stored user preferences, not from the rank entry, and
        // the default drawable stands in until it loads.
        String avatar = UserPrefs.getInstance().getAvatar();

        ImageLoader.getInstance().loadImageWithPlaceholder(context, avatar,
                R.drawable.icon_avatar_default_image, avatarImage);

        // The duration is multiplied by 1000 and truncated to a long before formatting, e.g.
        // 12.3456 becomes 12345.
        long duration = (long) (rank.duration * 1000);
        durationText.setText(RunCalculator.formatDuration(duration));
        distanceText.setText(RunCalculator.formatDistanceKm(rank.distance));
        caloriesText.setText(rank.calories + "");
        speedText.setText(RunCalculator.formatPaceMinSec(rank.speed));

        // Each part score gets a leading plus sign, while the total below is shown without one.
        completeGameScoreText.setText("+" + rank.score_detail.complete_game_score);
        rankScoreText.setText("+" + rank.score_detail.rank_score);
        speakerScoreText.setText("+" + rank.score_detail.speaker_score);
        organizerScoreText.setText("+" + rank.score_detail.room_organizer_score);
        scoreText.setText(rank.score + "");

        setScoreLabels(rank.score_detail.complete_game_score,
                rank.score_detail.rank_score,
                rank.score_detail.speaker_score,
                rank.score_detail.room_organizer_score);

        // Status 3 or 5 shows the not-completed caption and status 2 shows the place; any other
        // status leaves the rank text as the layout set it.
        if (rank.status == 3 || rank.status == 5){
            rankText.setText(R.string.label_do_not_complete_game);
        } else if (rank.status == 2){
            // With two or more users the place is shown in its plain form, e.g. place 2 reads as
            // second place; with fewer users the provisional form is used instead.
            if (userCount >= 2) {
                rankText.setText("第" + rank.place + "名");
            } else {
                rankText.setText("暂列第" + rank.place + "名");
            }
        }


        // The number of lit stars comes from the total score through
        // RunCalculator.getDistanceLevel.
        stars.setLightSize(RunCalculator.getDistanceLevel(rank.score));
    }

    /**
     * The lock on the class object serializes concurrent calls, so only one of them can create the
     * dialog. A finishing activity gets no dialog, and a call made while one is showing is
     * ignored, which keeps the existing dialog and its data.
     */
    public static void showDialog(Activity context, int userCount, RoomRankingBeen.RoomRank rank,
                                  View.OnClickListener clickListener) {
        synchronized (RoomResultDialog.class) {
            if (!context.isFinishing()) {
                if (currentDialog == null || !currentDialog.isShowing()) {
                    currentDialog = new RoomResultDialog(context, userCount, rank,clickListener);
                }
            }
        }
    }

    /**
     * Record-detail counterpart of bindRankData; it reads the record_ fields for the measurements,
     * total score, status and place.
     */
    private void bindRecordData(Activity context, int userCount, RoomRecordDetailBeen.RoomRecordDetail detail) {

        String avatar = UserPrefs.getInstance().getAvatar();

        ImageLoader.getInstance().loadImageWithPlaceholder(context, avatar,
                R.drawable.icon_avatar_default_image, avatarImage);

        long duration = (long) (detail.record_duration * 1000);
        durationText.setText(RunCalculator.formatDuration(duration));
        distanceText.setText(RunCalculator.formatDistanceKm(detail.record_distance));
        caloriesText.setText(detail.record_calories + "");
        speedText.setText(RunCalculator.formatPaceMinSec(detail.record_speed));

        completeGameScoreText.setText("+" + detail.score_detail.complete_game_score);
        rankScoreText.setText("+" + detail.score_detail.rank_score);
        speakerScoreText.setText("+" + detail.score_detail.speaker_score);
        organizerScoreText.setText("+" + detail.score_detail.room_organizer_score);
        scoreText.setText(detail.record_score + "");

        setScoreLabels(detail.score_detail.complete_game_score,
                detail.score_detail.rank_score,
                detail.score_detail.speaker_score,
                detail.score_detail.room_organizer_score);

        if (detail.record_status == 3 || detail.record_status == 5){
            rankText.setText(R.string.label_do_not_complete_game);
        } else if (detail.record_status == 2){
            if (userCount >= 2) {
                rankText.setText("第" + detail.record_place + "名");
            } else {
                rankText.setText("暂列第" + detail.record_place + "名");
            }
        }


        stars.setLightSize(RunCalculator.getDistanceLevel(detail.record_score));
    }

    /**
     * Record-detail overload with the same locking and the same one-dialog rule as the ranking
     * overload.
     */
    public static void showDialog(Activity context, int userCount,
                                  RoomRecordDetailBeen.RoomRecordDetail detail,
                                  View.OnClickListener clickListener) {
        synchronized (RoomResultDialog.class) {
            if (!context.isFinishing()) {
                if (currentDialog == null || !currentDialog.isShowing()) {
                    currentDialog = new RoomResultDialog(context, userCount, detail,clickListener);
                }

            }
        }
    }

    /**
     * Looks up every view the bind methods write to, so it must run before them. One listener is
     * attached to five views and receives the clicked view, so it has to tell them apart itself.
     */
    private void initView(Activity context, View.OnClickListener clickListener) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.room_result_dialog, null);

        // The font is loaded from assets again on each construction, and Typeface.createFromAsset
        // throws if the asset cannot be read.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");

        avatarImage = (CircleImg) dialogView.findViewById(R.id.avatar_image);

        closeImage = (ImageView) dialogView.findViewById(R.id.close_image);
        firstButton = (Button) dialogView.findViewById(R.id.first_button);
        secondButton = (Button) dialogView.findViewById(R.id.second_button);

        stars = (StarsLinearLayout) dialogView.findViewById(R.id.stars);
        // The lit and dim star drawables are set here, before bindRankData or bindRecordData sets
        // how many stars are lit.
        stars.setStarResource(R.drawable.room_ranking_star, R.drawable.room_ranking_dimen_star);
        rankText = (TextView) dialogView.findViewById(R.id.rank_text);
        durationText = (TextView) dialogView.findViewById(R.id.duration_text);
        speedText = (TextView) dialogView.findViewById(R.id.speed_text);
        caloriesText = (TextView) dialogView.findViewById(R.id.calories_text);
        distanceText = (TextView) dialogView.findViewById(R.id.distance_text);
        completeGameScoreText = (TextView) dialogView.findViewById(R.id.complete_game_score_text);
        rankScoreText = (TextView) dialogView.findViewById(R.id.rank_score_text);
        speakerScoreText = (TextView) dialogView.findViewById(R.id.speaker_score_text);
        organizerScoreText = (TextView) dialogView.findViewById(R.id.organizer_score_text);
        scoreText = (TextView) dialogView.findViewById(R.id.score_text);

        completeGameLabel = (TextView) dialogView.findViewById(R.id.complete_game_label);
        rankLabel = (TextView) dialogView.findViewById(R.id.rank_label);
        speakerLabel = (TextView) dialogView.findViewById(R.id.speaker_label);
        organizerLabel = (TextView) dialogView.findViewById(R.id.organizer_label);

        containerLayout = (RelativeLayout) dialogView.findViewById(R.id.container);

        durationText.setTypeface(typeface);
        speedText.setTypeface(typeface);
        caloriesText.setTypeface(typeface);
        distanceText.setTypeface(typeface);
        completeGameScoreText.setTypeface(typeface);
        rankScoreText.setTypeface(typeface);
        speakerScoreText.setTypeface(typeface);
        organizerScoreText.setTypeface(typeface);
        scoreText.setTypeface(typeface);

        // Opaque white border of width 5 around the round avatar.
        avatarImage.setBorderColor(Color.argb(255, 255, 255, 255));
        avatarImage.setBorderWidth(5);

        avatarImage.setOnClickListener(clickListener);
        firstButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);
        closeImage.setOnClickListener(clickListener);
        containerLayout.setOnClickListener(clickListener);

        // setContentView comes last, after all lookups and wiring have been done on the detached
        // view.
        setContentView(dialogView);
    }

    /**
     * Returns the most recently inflated view, or null before any dialog is built or after
     * dismissDialog.
     */
    public static View getDialogView() {
        return dialogView;
    }
}
