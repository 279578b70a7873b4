/*
 * Keeps one IProgress per thread in a single shared map. A working thread calls beginProgress or
 * addProgress, updates the object and calls endProgress to drop it. Another thread reads it
 * through getCurrentProgress once the worker has called setCurrent.
 */
package gov.calridor.exchange.client;

import java.util.HashMap;

/**
 * 按线程管理进度值
 */
public class ProgressManager {

	private static ProgressManager instance;
	
	private HashMap progressMap = new HashMap();
	
	private Object current;
	
	private ProgressManager() {		
	}
	
	public static synchronized ProgressManager getInstance() {
		if (instance == null) {
			instance = new ProgressManager();
		}
		return instance;
	}
	
	public synchronized IProgress beginProgress() {				
		Thread currentThread = Thread.currentThread();
		// Repeated calls from one thread return the same object until endProgress.
		IProgress progress = (IProgress) progressMap.get(currentThread);
		if (progress == null) {
			progress = new Progress();
			progressMap.put(currentThread, progress);
		}
		return progress;
	}
	
	public synchronized IProgress endProgress() {	
		Thread currentThread = Thread.currentThread();
		if (progressMap.containsKey(currentThread)) {
			return (IProgress) progressMap.remove(currentThread);
		}
		return null;
	}
	
	public synchronized void addProgress(IProgress progress) {
		Thread currentThread = Thread.currentThread();
		if (progressMap.containsKey(currentThread)) {
			progressMap.remove(currentThread);
		}
		progressMap.put(currentThread, progress);
	}
	
	/**
	 * @return Returns the currentProgress.
	 */
	public synchronized IProgress getCurrentProgress() {
		
		// Null until some thread calls setCurrent; the lookup below also gives null once that
		// thread has ended its progress.
		if (current == null)
			return null;
		
		return (IProgress) progressMap.get(current);
	}
	
	/**
	 * 将当前线程记为被查询进度的线程
	 */
	public synchronized void setCurrent() {
		current = Thread.currentThread();
	}
	
	
}
