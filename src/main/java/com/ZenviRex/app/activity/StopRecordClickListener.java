package com.ZenviRex.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZenviRex.app.R;

/**
 * Ends the recording begun by StartRecordClickListener and writes its file name into the
 * question's answer field.
 */
final class StopRecordClickListener
  implements View.OnClickListener
{
  final StartRecordClickListener startListener;

  StopRecordClickListener(StartRecordClickListener paramStartRecordClickListener)
  {
    this.startListener = paramStartRecordClickListener;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = paramView.getTag().toString().replace("Record", "");
    TextView localTextView = (TextView)this.startListener.activity.pageLayout.findViewWithTag("Hint" + str);
    // The null check means a click with no active recorder changes nothing.
    if ((localTextView != null) && (this.startListener.activity.recorder != null))
    {
      try
      {
        this.startListener.activity.recorder.stop();
      }
      catch (RuntimeException localRuntimeException)
      {
        // Stopped before any audio was captured: nothing is kept, and the button records again.
        this.startListener.activity.recorder.release();
        this.startListener.activity.recorder = null;
        localTextView.setText(paramView.getContext().getResources().getString(R.string.cant_record));
        ((Button)paramView).setText(paramView.getContext().getResources().getString(R.string.start_record));
        paramView.setOnClickListener(this.startListener);
        return;
      }
      this.startListener.activity.recorder.release();
      this.startListener.activity.recorder = null;
      localTextView.setText(paramView.getContext().getResources().getString(R.string.record_finish));
      ((Button)paramView).setEnabled(false);
      // Only the bare file name is stored. The answer upload rebuilds the path under
      // /ZenviRex/Incoming/.
      EditText localEditText = (EditText)this.startListener.activity.pageLayout.findViewWithTag(str);
      if (localEditText != null)
        localEditText.setText(this.startListener.activity.recordFileName);
    }
  }
}
