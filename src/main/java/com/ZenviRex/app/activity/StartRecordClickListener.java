package com.ZenviRex.app.activity;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.sync.AppUtils;

/**
 * Starts an audio recording for the question whose record button was tapped, then hands the button
 * over to a stop listener.
 */
final class StartRecordClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  StartRecordClickListener(AnswerActivity paramAnswerActivity)
  {
    this.activity = paramAnswerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // A button tag of "Record3" gives the suffix "3". The hint view must carry the tag "Hint3", or
    // the click does nothing.
    String str1 = paramView.getTag().toString().replace("Record", "");
    TextView localTextView = (TextView)this.activity.pageLayout.findViewWithTag("Hint" + str1);
    if (localTextView != null)
    {
      String str2 = AppUtils.getTimestamp();
      AnswerActivity localAnswerActivity1 = this.activity;
      // The file name is interviewer_user_answer_suffix_timestamp.amr, for example
      // 12_7_45_3_<ts>.amr.
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(this.activity.interviewerId)).append("_").append(this.activity.userId).append("_").append(Integer.toString(this.activity.answerId)).append("_").append(str1).append("_");
      localAnswerActivity1.recordFileName = localStringBuilder.append(str2).append(".amr").toString();
      this.activity.recorder = new MediaRecorder();
      // Source 1 is MediaRecorder.AudioSource.MIC. Output format 0 and encoder 0 are the platform
      // defaults.
      this.activity.recorder.setAudioSource(1);
      this.activity.recorder.setOutputFormat(0);
      this.activity.recorder.setAudioEncoder(0);
      AnswerActivity localAnswerActivity2 = this.activity;
      String str3 = Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + this.activity.recordFileName;
      localAnswerActivity2.recorder.setOutputFile(str3);
      Context localContext = paramView.getContext();
      try
      {
        this.activity.recorder.prepare();
        this.activity.recorder.start();
        localTextView.setText(localContext.getResources().getString(R.string.recording));
        Button localButton = (Button)paramView;
        localButton.setText(localContext.getResources().getString(R.string.stop_record));
        // The button only switches to the stop listener after a successful start. The stop
        // listener reaches the activity through this listener.
        localButton.setOnClickListener(new StopRecordClickListener(this));
        return;
      }
      catch (Exception localException)
      {
        localTextView.setText(localContext.getResources().getString(R.string.cant_record));
        this.activity.recorder.release();
        this.activity.recorder = null;
        Log.e("Exception", String.valueOf(localException.getMessage()));
        return;
      }
    }
  }
}
