package com.sydedex.mapapi;

import android.os.Handler;

abstract class at {
	Handler c = null;
	protected int a;	// milliseconds before finish (-1 for never)
	protected int b;	// milliseconds before each tick
	int d = 0;	// milliseconds passed since started
	boolean e = false;
	
	private Runnable f= new L( this );
	
	public at( int a, int b )
	{
		this.a = a;
		this.b = b;
	}
	
	public final void e()
	{
		if( !e ) {
			// The Handler binds to the calling thread's Looper, so e() must run on a Looper
			// thread. Calling e() while running posts an extra tick without resetting d.
			c = new Handler();
			e = true;	
			d = 0;		
		}
		h();
	}
	public final void f()
	{
		// Runs the tick synchronously, so a() fires immediately. It needs c, so it is only valid
		// after e() and before the run ends.
		e = false;
		f.run();
	}
	public final boolean g()
	{
		return e;
	}
	protected final void h()
	{
		c.post( f );
	}

	protected abstract void a();
	protected abstract void b();
}
