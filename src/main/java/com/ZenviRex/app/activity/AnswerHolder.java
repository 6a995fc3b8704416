/*
 * Holds a reference to an answer activity, set once when the holder is constructed.
 */
package com.ZenviRex.app.activity;

final class AnswerHolder
{
	final AnswerActivity activity;
	
	AnswerHolder(AnswerActivity answerActivity){
		this.activity = answerActivity;		
	}
}
