/*
 * Builds the form for a new run room. onCreate turns the two value tables into picker labels, sets
 * a default start time, then binds the views and pickers before showing the duration target.
 * Picker choices come back through listener objects in this package, which write the
 * package-private fields. onClick opens the pickers at the current values. On create, it turns the
 * chosen label back into seconds or metres and sends one request, whose response and error go to
 * two more listener objects. A confirm dialog's positive button resends the request with force
 * set.
 */
package melmera.sport.lemonrunning.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import melmera.sport.lemonrunning.R;
import melmera.sport.lemonrunning.api.RequestManager;
import melmera.sport.lemonrunning.api.requestbody.CreateRunRoomRequest;
import melmera.sport.lemonrunning.model.CreateRunRoomBeen;
import melmera.sport.lemonrunning.ui.dialog.ConfirmDialog;
import melmera.sport.lemonrunning.ui.dialog.IconTipDialog;
import melmera.sport.pickerview.OptionsPickerView;
import melmera.sport.pickerview.TimePickerView;

/**
 * Creates a run room from a name, a start time and one target. Room type 0 races for a duration,
 * sent in seconds; type 1 races over a distance, sent in metres. The other target is sent as 0.
 */
public class CreateRunRoomActivity extends BaseActivity {

    /**
     * The picker texts and these values share their index.
     */
    private static final int[] DURATION_MINUTES = {30, 45, 60, 90, 120};
    /**
     * Kilometres; createRoom multiplies by 1000, so 21 is sent as 21000 metres. Adding an entry
     * here adds a picker row at the same index.
     */
    private static final int[] DISTANCE_KM = {3, 5, 10, 21, 42};

    private ImageView backButton;
    private TextView titleText;
    private EditText nameEdit;
    private TextView timeTypeButton;
    private TextView distanceTypeButton;
    private TextView targetLabel;
    private RelativeLayout startTimeLayout;
    private RelativeLayout targetLayout;
    private Button createButton;

    // Read and written by the picker and request helpers of this package.
    long startTime;
    TextView startTimeText;
    /**
     * Minute precision matches the start time, whose seconds and milliseconds onCreate zeroes.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    String durationValue;
    String distanceValue;
    ArrayList<String> durationList = new ArrayList<String>();
    ArrayList<String> distanceList = new ArrayList<String>();
    TextView valueText;
    ConfirmDialog dialog;

    /**
     * Either 0 or 1. It picks the label and value of the target row, the picker opened from it and
     * which target createRoom fills.
     */
    private int roomType = 0;
    private TimePickerView timePicker;
    private OptionsPickerView<String> durationPicker;
    private OptionsPickerView<String> distancePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_run_room);

        // The pickers show these labels, and durationValue and distanceValue hold them. createRoom
        // finds the number again by the label's index, so each list must stay in step with its
        // array.
        for (int minutes : DURATION_MINUTES) {
            durationList.add(minutes + "分钟");
        }
        for (int km : DISTANCE_KM) {
            distanceList.add(km + "公里");
        }
        // The first entries are the defaults, matching setSelectOptions(0) in initPickers.
        durationValue = durationList.get(0);
        distanceValue = distanceList.get(0);

        // The start time defaults to the next full minute one hour from now.
        Calendar calendar = Calendar.getInstance();
        // Example: at 14:07:35.250 this gives 15:07:00.000; the minutes are kept.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startTime = calendar.getTimeInMillis();

        // Order matters: initViews formats startTime, initPickers reads the filled lists, and
        // showRoomType needs the views found by initViews.
        initViews();
        initPickers();
        showRoomType(0);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("创建跑房");
        nameEdit = (EditText) findViewById(R.id.et_room_name);
        timeTypeButton = (TextView) findViewById(R.id.tv_type_time);
        distanceTypeButton = (TextView) findViewById(R.id.tv_type_distance);
        startTimeLayout = (RelativeLayout) findViewById(R.id.layout_start_time);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        targetLayout = (RelativeLayout) findViewById(R.id.layout_target);
        targetLabel = (TextView) findViewById(R.id.tv_target_label);
        valueText = (TextView) findViewById(R.id.tv_target_value);
        createButton = (Button) findViewById(R.id.btn_create_room);

        startTimeText.setText(dateFormat.format(new Date(startTime)));

        // Their ids are the cases onClick handles.
        setClickListeners(backButton, timeTypeButton, distanceTypeButton, startTimeLayout, targetLayout, createButton);
    }

    private void initPickers() {
        timePicker = new TimePickerView(this, TimePickerView.Type.ALL);
        timePicker.setTitle("开始时间");
        timePicker.setCyclic(false);
        // Each listener gets this activity so it can write the package-private fields above.
        timePicker.setOnTimeSelectListener(new CreateRunRoomDateListener(this));

        durationPicker = new OptionsPickerView<String>(this);
        durationPicker.setPicker(durationList);
        durationPicker.setTitle("目标时长");
        durationPicker.setCyclic(false);
        durationPicker.setSelectOptions(0);
        durationPicker.setOnOptionsSelectListener(new CreateRunRoomFirstPickListener(this));

        distancePicker = new OptionsPickerView<String>(this);
        distancePicker.setPicker(distanceList);
        distancePicker.setTitle("目标距离");
        distancePicker.setCyclic(false);
        distancePicker.setSelectOptions(0);
        distancePicker.setOnOptionsSelectListener(new CreateRunRoomSecondPickListener(this));
    }

    /**
     * Switches the race type; the target row shows that type's current value.
     */
    private void showRoomType(int type) {
        roomType = type;
        // The chosen type is drawn in the app's yellow, the other in grey.
        timeTypeButton.setBackgroundColor(type == 0 ? 0xFFFFD80D : 0xFFEEEEEE);
        distanceTypeButton.setBackgroundColor(type == 1 ? 0xFFFFD80D : 0xFFEEEEEE);
        if (type == 0) {
            targetLabel.setText("目标时长");
            valueText.setText(durationValue);
        } else {
            targetLabel.setText("目标距离");
            valueText.setText(distanceValue);
        }
    }

    /**
     * force true asks the server to create the room even though the user is in another one (code
     * 507 otherwise).
     */
    private void createRoom(boolean force) {
        int duration = 0;
        int distance = 0;
        if (roomType == 0) {
            // indexOf maps the label back to its array slot, so the value must be one of the
            // list's strings. Example: the label for 45 minutes is index 1, giving 45 * 60 = 2700
            // seconds; for 21 kilometres the distance branch gives 21 * 1000 = 21000 metres.
            duration = DURATION_MINUTES[durationList.indexOf(durationValue)] * 60;
        } else {
            distance = DISTANCE_KM[distanceList.indexOf(distanceValue)] * 1000;
        }
        // Both listeners close this loading tip.
        IconTipDialog.showTip(this, R.string.loading, false);
        CreateRunRoomRequest request = new CreateRunRoomRequest(getEditTextString(nameEdit).trim(),
                roomType, startTime, distance, duration, force);
        // The tag must match the one onDestroy cancels, so requests still pending when the screen
        // closes are dropped.
        RequestManager.getInstance().executeRequest("CreateRunRoomActivity", request,
                CreateRunRoomBeen.class,
                new CreateRunRoomResponseListener(this), new CreateRunRoomErrorListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_type_time:
                showRoomType(0);
                break;
            case R.id.tv_type_distance:
                showRoomType(1);
                break;
            case R.id.layout_start_time:
                // Hides the keyboard so it does not cover the picker.
                hideSoftInput(nameEdit);
                // Opening at the current startTime shows the last chosen time rather than the
                // picker's own default.
                timePicker.setDate(new Date(startTime));
                timePicker.show();
                break;
            case R.id.layout_target:
                hideSoftInput(nameEdit);
                if (roomType == 0) {
                    // Preselects the row of the current value, so reopening the picker keeps the
                    // earlier choice.
                    durationPicker.setSelectOptions(durationList.indexOf(durationValue));
                    durationPicker.show();
                } else {
                    distancePicker.setSelectOptions(distanceList.indexOf(distanceValue));
                    distancePicker.show();
                }
                break;
            case R.id.btn_create_room:
                createRoom(false);
                break;
            // The three controls of the 507 dialog.
            case R.id.confirm_positive_btn:
                // The dialog is closed before the forced request shows its loading tip.
                dialog.close();
                createRoom(true);
                break;
            case R.id.btn_secondary:
                dialog.close();
                break;
            case R.id.confirm_close:
                dialog.close();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        RequestManager.getInstance().cancelRequests("CreateRunRoomActivity");
        // dialog is only set once a confirm dialog has been made, so it is null if none was shown.
        // Closing it keeps its window from outliving the screen.
        if (dialog != null) {
            dialog.close();
        }
        super.onDestroy();
    }
}
