/*
 * Lazily creates one shared ThreadPoolManager with 10 core threads, 20 maximum threads and a
 * 5-second keep-alive, checking again under a lock so concurrent first calls build only one.
 */
package com.weldania.x7market.component_base.manager;

public class ExecutorHolder {
	private static ThreadPoolManager executor;
	private static Object lock = new Object();

	public static ThreadPoolManager getExecutor() {
		if(executor==null){
			synchronized (lock) {
				if(executor==null){
					executor = new ThreadPoolManager(10, 20, 5);
					return executor;
				}else{
					return executor;
				}
			}
		}else{
			return executor;
		}
	}
}
