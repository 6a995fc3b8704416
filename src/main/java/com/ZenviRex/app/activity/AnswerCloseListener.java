/*
 * Dialog button handler that closes the answer screen by calling finish on the activity it was
 * built with.
 */
package com.ZenviRex.app.activity;

import android.content.DialogInterface;

final class AnswerCloseListener implements DialogInterface.OnClickListener
{
	final AnswerActivity activity;
   
    AnswerCloseListener(AnswerActivity answerActivity) {
         activity = answerActivity;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {  
    	//关闭Activity
    	activity.finish();
    }
}
