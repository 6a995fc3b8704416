/*
 * Begins an audio recording for one question when its record button is pressed. The question id
 * from the button's tag locates the question's hint view and becomes part of the file name kept in
 * the activity's recordFileName. The MediaRecorder is kept in the activity's recorder field. On
 * success the same button is relabelled and switched to a StopRecordClickListener that holds this
 * listener, so stopping can hand the button back. On failure the recorder is released and cleared.
 */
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

final class StartRecordClickListener
  implements View.OnClickListener
{
  final AnswerActivity activity;

  StartRecordClickListener(AnswerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    String questionId = view.getTag().toString().replace("Record", "");
    TextView hintTextView = (TextView)this.activity.pageLayout.findViewWithTag("Hint" + questionId);
    if (hintTextView != null)
    {
      String timestamp = AppUtils.getTimestamp();
      // Example: interviewer 3, user 8, answer 15 and question 12 give "3_8_15_12_" followed by
      // the timestamp and ".amr".
      this.activity.recordFileName = new StringBuilder(String.valueOf(this.activity.interviewerId)).append("_").append(this.activity.userId).append("_").append(Integer.toString(this.activity.answerId)).append("_").append(questionId).append("_").append(timestamp).append(".amr").toString();
      this.activity.recorder = new MediaRecorder();
      // MediaRecorder needs the source, then the output format, then the encoder and output file,
      // all before prepare.
      this.activity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
      this.activity.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
      this.activity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
      // Saved under /ZenviRex/Incoming/ on external storage, the folder the answer upload reads
      // result files from.
      this.activity.recorder.setOutputFile(Environment.getExternalStorageDirectory() + "/ZenviRex/Incoming/" + this.activity.recordFileName);
      Context context = view.getContext();
      try
      {
        this.activity.recorder.prepare();
        this.activity.recorder.start();
        hintTextView.setText(context.getResources().getString(R.string.recording));
        Button button = (Button)view;
        button.setText(context.getResources().getString(R.string.stop_record));
        button.setOnClickListener(new StopRecordClickListener(this));
        return;
      }
      catch (Exception e)
      {
        hintTextView.setText(context.getResources().getString(R.string.cant_record));
        // Clearing the field lets StopRecordClickListener see that no recording is in progress.
        this.activity.recorder.release();
        this.activity.recorder = null;
        Log.e("Exception", String.valueOf(e.getMessage()));
        return;
      }
    }
  }
}
