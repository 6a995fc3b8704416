/*
 * Ends the recording started by StartRecordClickListener and records its outcome. It reaches the
 * activity through the start listener and stops and releases the shared recorder. On success it
 * disables the button and puts the recording's file name into the question's answer field, whose
 * tag is the bare question id. If stop throws, the recording is dropped and the button goes back
 * to starting a new recording.
 */
package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZenviRex.app.R;

final class StopRecordClickListener
  implements View.OnClickListener
{
  final StartRecordClickListener startListener;

  StopRecordClickListener(StartRecordClickListener startListener)
  {
    this.startListener = startListener;
  }

  @Override
  public final void onClick(View view)
  {
    String questionId = view.getTag().toString().replace("Record", "");
    TextView hintTextView = (TextView)this.startListener.activity.pageLayout.findViewWithTag("Hint" + questionId);
    // A null recorder means nothing is recording, so the click is ignored.
    if ((hintTextView != null) && (this.startListener.activity.recorder != null))
    {
      try
      {
        this.startListener.activity.recorder.stop();
      }
      catch (RuntimeException e)
      {
        // Stopped before any audio was captured: nothing is kept, and the button records again.
        this.startListener.activity.recorder.release();
        this.startListener.activity.recorder = null;
        hintTextView.setText(view.getContext().getResources().getString(R.string.cant_record));
        ((Button)view).setText(view.getContext().getResources().getString(R.string.start_record));
        view.setOnClickListener(this.startListener);
        return;
      }
      // Released and cleared after a successful stop, so a later start creates a fresh recorder.
      this.startListener.activity.recorder.release();
      this.startListener.activity.recorder = null;
      hintTextView.setText(view.getContext().getResources().getString(R.string.record_finish));
      // Disabling the button keeps this file as the answer; the question cannot be recorded again
      // from this button.
      view.setEnabled(false);
      // Only the bare file name is stored. The answer upload rebuilds the path under
      // /ZenviRex/Incoming/.
      EditText answerText = (EditText)this.startListener.activity.pageLayout.findViewWithTag(questionId);
      if (answerText != null)
        answerText.setText(this.startListener.activity.recordFileName);
    }
  }
}
