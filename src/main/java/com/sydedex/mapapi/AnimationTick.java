package com.sydedex.mapapi;

final class AnimationTick implements Runnable {
	private TimedAnimation animation;	
	AnimationTick( TimedAnimation animation ) {
		this.animation = animation;
	}

	public final void run() {
		// Elapsed time grows by one tick. Once a finite limit is passed, the run is marked
		// finished.
		animation.elapsed += animation.interval;
		if ((animation.duration != -1) && (animation.elapsed > animation.duration)){
			animation.running = false;
		}
		if( !animation.isRunning() ) {
			animation.handler.removeCallbacks( this );
			animation.handler = null;
			animation.onFinish();
		}else {
			// If this is false, nothing is reposted and ticking stops without calling onFinish().
			if(GlobalStore.isRunning()){
				long tickStart=System.currentTimeMillis();
				
				// The next tick is posted before onTick() runs, and the sleep below paces it. For
				// example, interval=100 with 30 ms of work sleeps 70 ms on the handler's thread.
				animation.postTick();
				animation.onTick();

				long tickEnd=System.currentTimeMillis();
				// wait out the rest of the interval if the tick finished early
				if(tickEnd-tickStart < animation.interval){
					try {
						Thread.sleep(animation.interval - (tickEnd-tickStart));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
