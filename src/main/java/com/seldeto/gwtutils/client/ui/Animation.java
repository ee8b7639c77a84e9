package com.seldeto.gwtutils.client.ui;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.Scheduler.ScheduledCommand;
import com.google.gwt.user.client.Timer;

/**
 * A class for creating animations.
 * <p>
 * To create an animation, subclass {@link Animation} and implement {@link #animationStart()},
 * {@link #nextFrame()} and {@link #animationEnd()}. Call start() to start it.
 */
public abstract class Animation {
	
	
	public static final int DEFAULT_FPS = 25;
	
	
	private final int duration;
	private final double fps;
	
	/**
	 * A value of -1 means the deferred start has not yet run.
	 */
	private long startTime = -1L;
	private boolean isRunning = false;
	
	
	private final Timer timer = new Timer() {
		
		@Override
		public void run() {
			// Ignores a tick that arrives after end().
			if (!Animation.this.isRunning()) return;
			
			// Once elapsed time reaches duration, end() runs instead of a final nextFrame().
			if (System.currentTimeMillis() - startTime >= duration) {
				end();
				
			} else nextFrame();
		}
	};
	
	
	public Animation(int duration, int fps) {
		if (duration < 0) throw new IllegalArgumentException("duration may not be negative");
		if (fps <= 0) throw new IllegalArgumentException("fps must be positive");
		
		this.duration = duration;
		this.fps = fps;
	}
	
	
	public Animation(int duration) {
		this(duration, DEFAULT_FPS);
	}
	
	
	protected abstract void animationStart();
	
	
	protected abstract void nextFrame();
	
	
	protected abstract void animationEnd();
	
	
	public final int getDuration() {
		return duration;
	}
	
	
	public final double getFps() {
		return fps;
	}
	
	
	public void start() {
		if (isRunning) throw new IllegalStateException("Animation already running");
		
		isRunning = true;
		
		// Frames begin in a deferred command. If end() runs before it, that command sees isRunning
		// false and returns; after end() and a new start(), the first of the two commands begins
		// the frames and the second sees startTime set and returns.
		Scheduler.get().scheduleDeferred(new ScheduledCommand() {
			
			@Override
			public void execute() {
				if (!isRunning || startTime != -1) return;
				
				startTime = System.currentTimeMillis();
				
				animationStart();
				
				nextFrame();
				
				// Period in whole milliseconds; 25 fps gives 1000/25 = 40 ms.
				timer.scheduleRepeating((int)(1000.0/fps));
			}
		});
	}
	
	
	public final boolean isRunning() {
		return isRunning;
	}
	
	
	public void end() {
		if (!isRunning) throw new IllegalArgumentException("Animation already not running");
		
		// Ensures animationStart always precedes animationEnd, even when the animation ends before
		// its deferred start.
		if (startTime == -1) animationStart();
		
		animationEnd();
		
		timer.cancel();
		
		// Resetting both fields allows start() to be called again.
		isRunning = false;
		startTime = -1L;
	}
	
	
	/**
	 * Returns a value between 0 and 1 that is linearly proportional to the progress of the animation.
	 */
	public final double getLinearProgress() {
		// For example, 100 ms into a 250 ms animation gives 0.4. One of no duration is complete.
		return duration == 0 ? 1 : (double)(System.currentTimeMillis() - startTime)/duration;
	}
	
	
	/**
	 * Returns the sinusoidal progress of the animation where the first and last parts of the animation
	 * don't progress a lot, as opposed to overall linear progress.  The progress goes from 0 to 1.
	 */
	public final double getSinusoidalProgress() {
		// Linear progress 0, 0.5 and 1 maps to 0, 0.5 and 1, with slower change near both ends.
		return (Math.sin((getLinearProgress() - 0.5) * Math.PI) + 1) / 2;
	}
	
	
	/**
	 * Returns the sinusoidal progress of the animation where the progress is fast
	 * in the beginning, and slow at the end, as opposed to overall linear progress.
	 */
	public final double getHalfSinusoidalProgress() {
		// Linear progress 0.5 gives sin(π/4) ≈ 0.707.
		return Math.sin((getLinearProgress() * Math.PI) / 2);
	}

}
