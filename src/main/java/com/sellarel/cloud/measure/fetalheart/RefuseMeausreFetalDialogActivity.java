/*
 * Shows one of three refusal messages, chosen by the type extra that launch adds. It also
 * schedules a DismissTask for this activity on a Timer to run 2000 ms after creation, and
 * onDestroy cancels that timer.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sellarel.mcloud.R;

import java.util.Timer;

/**
 * 按传入的类型显示拒绝测量的提示信息
 */
public class RefuseMeausreFetalDialogActivity extends Activity {
	
	
	
	private TextView messageView;
	private Timer timer;
	/**
	 * onCreate compares the type extra with these two values; any other value, or no extra at all,
	 * shows rel_boot_camera_failed. Calling equals on the constant keeps a missing extra from
	 * throwing.
	 */
	public static String extraMaxDuration="max_measure_duration";
	public static String extraMaleMeasure="male_measure_fm";
	/**
	 * The type travels under the key type, which onCreate reads back.
	 */
	public static void launch(Context mContext,String type){
		Intent mIntent=new Intent(mContext, RefuseMeausreFetalDialogActivity.class);
		mIntent.putExtra("type", type);
		mContext.startActivity(mIntent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuse_fetal_heart_dialog);
        messageView=(TextView) findViewById(R.id.tv_message);
        String type=getIntent().getStringExtra("type");
        if (extraMaxDuration.equals(type)) {
			messageView.setText(getString(R.string.rel_max_measure_duration));
		}else if (extraMaleMeasure.equals(type)) {
			messageView.setText(getString(R.string.rel_male_measure_fm));
		}else {
			messageView.setText(getString(R.string.rel_boot_camera_failed));
		}
        
        timer=new Timer();
        timer.schedule(new DismissTask(this), 2000L);
    }

    @Override
    protected void onDestroy() {
        // Ends the timer's thread, which would otherwise outlive the activity.
        timer.cancel();
        super.onDestroy();
    }

   

}
