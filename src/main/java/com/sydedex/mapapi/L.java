package com.sydedex.mapapi;

final class L implements Runnable {
	private at a;	
	L( at a ) {
		this.a = a;
	}

	public final void run() {
		// Elapsed time grows by one tick. Once a finite limit is passed, the run is marked
		// finished.
		a.d += a.b;
		if ((a.a != -1) && (a.d > a.a)){
			a.e = false;
		}
		if( !a.g() ) {
			a.c.removeCallbacks( this );
			a.c = null;
			a.a();
		}else {
			// If this is false, nothing is reposted and ticking stops without calling a().
			if(GlobalStore.issIsRuning()){
				long timeOne=System.currentTimeMillis();
				
				// The next tick is posted before b() runs, and the sleep below paces it. For
				// example, b=100 with 30 ms of work sleeps 70 ms on the handler's thread.
				a.h();
				a.b();

				long timeTow=System.currentTimeMillis();
				// wait out the rest of the interval if the tick finished early
				if(timeTow-timeOne < a.b){
					try {
						Thread.sleep(a.b - (timeTow-timeOne));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
