package com.sydedex.mapapi;

import android.os.Handler;

abstract class TimedAnimation {
	Handler handler = null;
	protected int duration;	// milliseconds before finish (-1 for never)
	protected int interval;	// milliseconds before each tick
	int elapsed = 0;	// milliseconds passed since started
	boolean running = false;
	
	private Runnable tick= new AnimationTick( this );
	
	public TimedAnimation( int duration, int interval )
	{
		this.duration = duration;
		this.interval = interval;
	}
	
	public final void start()
	{
		if( !running ) {
			// The Handler binds to the calling thread's Looper, so start() must run on a Looper
			// thread. Calling start() while running posts an extra tick without resetting elapsed.
			handler = new Handler();
			running = true;	
			elapsed = 0;		
		}
		postTick();
	}
	public final void finish()
	{
		// Runs the tick synchronously, so onFinish() fires immediately. It needs handler, so it is
		// only valid after start() and before the run ends.
		running = false;
		tick.run();
	}
	public final boolean isRunning()
	{
		return running;
	}
	protected final void postTick()
	{
		handler.post( tick );
	}

	protected abstract void onFinish();
	protected abstract void onTick();
}
