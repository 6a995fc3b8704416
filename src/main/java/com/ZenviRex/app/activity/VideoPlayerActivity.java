/*
 * Full-screen player screen that reads the file path from the "path" extra and hands its surface
 * to VideoPlayerSurfaceCallback; tapping the surface goes to VideoPlayerFinishClickListener.
 */
package com.ZenviRex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ZenviRex.app.R;
import com.ZenviRex.app.ZenviRexApplication;

public class VideoPlayerActivity extends Activity
{
	Display display = null;
	String path = "";
	SurfaceView surfaceView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ZenviRexApplication.getInstance().registerActivity(this);

		this.setContentView(R.layout.video_player);
		
		display = getWindowManager().getDefaultDisplay();
		
		Bundle bundle = this.getIntent().getExtras();
		// getExtras must be non-null, so the starting intent has to carry extras, such as the
		// "path" that PlayVideoClickListener puts.
		path = bundle.getString("path");

		surfaceView = (SurfaceView)this.findViewById(R.id.surfaceView_mediaPlayer);
	
		surfaceView.setOnClickListener(new VideoPlayerFinishClickListener(VideoPlayerActivity.this));				

		try
        {
			SurfaceHolder holder = surfaceView.getHolder(); 
			// The buffer size is fixed at 320 by 480, and push buffers are requested before the
			// callback is added.
			holder.setFixedSize(320, 480);  
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
			holder.addCallback(new VideoPlayerSurfaceCallback(VideoPlayerActivity.this));
			
        }         
    	catch(Exception ex)
    	{
    		ex.printStackTrace();    		
    	}		
	} 
	
}
