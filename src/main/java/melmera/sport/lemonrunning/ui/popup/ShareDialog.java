/*
 * Presents a full-width share popup over a translucent dark background and turns stored run or
 * custom data into a title and a detail text. Callers fill the fields with setRunData or
 * setCustomData before the popup is tapped; the two build methods read them only at click time.
 * The first two options pass the texts, shareId and shareLink to the application's WxHelper and
 * dismiss. The last two options do nothing, while cancel or a tap elsewhere on the content
 * dismisses.
 */
package melmera.sport.lemonrunning.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import melmera.sport.lemonrunning.LemonApplication;
import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.util.RunCalculator;

public class ShareDialog extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View contentView;
    private TextView cancelButton;
    private LinearLayout optionOne;
    private LinearLayout optionTwo;
    private LinearLayout optionThree;
    private LinearLayout optionFour;
    /**
     * Chooses the text: 1 gives a distance line, 2 or 3 a room result, 4 the custom strings; any
     * other value yields an empty title with run-style detail.
     */
    private int shareType;
    private String roomName;
    /**
     * A value of 3 or 5 replaces the rank with a phrase saying the runner fell behind.
     */
    private int roomStatus;
    private int rank;
    private int distance;
    private int duration;
    private float pace;
    private int calories;
    private int shareId;
    private String shareLink;

    /**
     * Used only when shareType is 4.
     */
    private String customShareText;
    private String customShareDetail;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_share, null);
        optionOne = (LinearLayout) contentView.findViewById(R.id.option1);
        optionTwo = (LinearLayout) contentView.findViewById(R.id.option2);
        optionThree = (LinearLayout) contentView.findViewById(R.id.option3);
        optionFour = (LinearLayout) contentView.findViewById(R.id.option4);

        cancelButton = (TextView) contentView.findViewById(R.id.cancelButton);

        optionOne.setOnClickListener(this);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        optionFour.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Taps on the content outside the options reach onClick with the root view's id and fall
        // to the default branch, which dismisses.
        contentView.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Semi-transparent black, which dims what lies behind the popup and lets outside touches
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * For example, type 2 with roomName "A", roomStatus 1 and rank 2 gives "我在 A 跑房中 排名第2". With
     * type 4 and a null custom text, StringBuffer appends the word "null".
     */
    private String buildShareText(){
        StringBuffer sb=new StringBuffer();
        if(shareType==1){
            sb.append("我用 柠檬跑步 跑了");
            sb.append(RunCalculator.formatDistanceKm(distance));
            sb.append(activity.getText(R.string.unit_km).toString());
        }else if(shareType==2||shareType==3){
            sb.append("我在 ");
            sb.append(roomName);
            if(roomStatus==3 || roomStatus==5){
                sb.append(" 跑房中 名落孙山");
            }else{
                sb.append(" 跑房中 排名第");
                sb.append(rank);
            }
        }else if(shareType==4){
            sb.append(customShareText);
        }
        return sb.toString();
    }

    /**
     * Types other than 4 give three lines: duration, pace per kilometre, then calories in
     * kilocalories.
     */
    private String buildShareDetail(){
        StringBuffer sb=new StringBuffer();
        if(shareType==4){
            sb.append(customShareDetail);
        }else {
            sb.append("时长:")
                    .append(RunCalculator.formatDuration(duration * 1000L))
                    .append("\n");
            sb.append("配速:")
                    .append(RunCalculator.formatPaceMinSec(pace))
                    .append("/")
                    .append(activity.getText(R.string.unit_km).toString())
                    .append("\n");
            sb.append("消耗:")
                    .append(calories)
                    .append("大卡");
        }
        return sb.toString();
    }

    /**
     * Overwrites shareType but leaves the custom strings untouched; with shareType 4 those older
     * strings would still be used.
     */
    public void setRunData(int shareType, String roomName, int roomStatus, int rank, int distance, int duration, float pace, int calories, int shareId, String shareLink) {
        this.shareType = shareType;
        this.roomName = roomName;
        this.roomStatus = roomStatus;
        this.rank = rank;
        this.distance = distance;
        this.duration = duration;
        this.pace = pace;
        this.calories = calories;
        this.shareId = shareId;
        this.shareLink = shareLink;
    }

    /**
     * Leaves the run fields as they were; the custom strings appear only if shareType is 4,
     * otherwise the stored run fields are formatted instead.
     */
    public void setCustomData(int shareType, String customShareText, String customShareDetail, int shareId, String shareLink) {
        this.shareType = shareType;
        this.customShareText = customShareText;
        this.customShareDetail = customShareDetail;
        this.shareId = shareId;
        this.shareLink = shareLink;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.option1:
                // option1 and option2 differ only in the last argument passed to shareWebpage.
                LemonApplication.getInstance().getWxHelper().shareWebpage(activity, buildShareText(), buildShareDetail(), shareId, shareLink, true);
                dismiss();
                break;
            case R.id.option2:
                LemonApplication.getInstance().getWxHelper().shareWebpage(activity, buildShareText(), buildShareDetail(), shareId, shareLink, false);
                dismiss();
                break;
            // These two options consume the tap without sharing and leave the popup open.
            case R.id.option3:
            case R.id.option4:
                break;
            // Reached by the root content view, whose listener was set in the constructor.
            default:
                dismiss();
                break;
        }
    }
}
