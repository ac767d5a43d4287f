/*
 * Loads GPU-backed resources in two stages across threads. A background LoadingThread does the
 * software half of each activated resource and hands it through the softwareloaded queue to
 * onDrawFrame, which must run on the GL thread and finishes with load(gl). The loader waits for
 * that queue to empty before it continues, so loading stalls unless frames are drawn. Unloading is
 * deferred to the next frame through bNeedUnload.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Debug;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HWResourceManager {
	
	/**
	 * Holds every resource registered as loaded; unloadInactive and onDeviceLost prune it.
	 */
	protected static ArrayList<HWResource> resources = new ArrayList<HWResource>();
	protected static ArrayList<HWResource> activeResources = new ArrayList<HWResource>();

	private static Object lock = new Object();
	
	static class LoadingThread extends Thread {
		boolean bExit = false;
		public void notifyStop() {
			bExit = true;
		}

		@Override
		public void run() {
			long timeStart = System.currentTimeMillis();

			HWResource[] reses;
			HWResource res;
			int i;
			int size;
			int start = 0;

			// Takes a snapshot of the pending list and clears it, so resources activated later
			// wait for the next startLoading.
			synchronized (lock) {
				reses = new HWResource[activeResources.size()];
				reses = activeResources.toArray(reses);
				activeResources.clear();
			}

			size = reses.length;
			totalsize = size;
			restcount = size;
			while (true) {
				res = null;

				// Find the next resource that still needs a software load
				synchronized (lock) {
					// Skips loaded resources, queues software-loaded ones for GL upload, and stops
					// at the first resource that still needs its software load.
					for (i = start; i < size; i++) {
						res = reses[i];
						if (!res.isLoaded()) {
							if (res.isSoftwareLoaded()) {
								softwareloaded.add(res);
							} else {
								break;
							}

						}
						restcount--;
						if (bExit) {
							break;
						}
					}
				}

				if (i < size) {
					// The next pass scans on from the resource after this one.
					start = i + 1;
					res.loadSoftwareResource();
					softwareloaded.add(res);
					restcount--;

					// Wait until the GL thread has uploaded the queued resources
					while (softwareloaded.size() > 0) {
						try {
							Thread.sleep(16);
						} catch (InterruptedException e) {
						}

						if (bExit) {
							softwareloaded.clear();
							System.gc();
							loadingThread = null;
							return;
						}
					}

				} else if (i == size) {
					break;
				}

			}

			System.gc();

			// Pads loading to loadingTime ms after the thread started: with 2000 ms set and 500 ms
			// of work, it sleeps in 16 ms steps for about 1500 ms more.
			boolean timeup = false;
			while(!timeup){
				long time = System.currentTimeMillis();
				if (time - timeStart> loadingTime)
					break;
				try {
					Thread.sleep(16);
				} catch (InterruptedException e) {
				}
			}

			loadingThread = null;
			bStartLoading = false;
			
			Debug.d("Basket", "#--Loading complete.--#");
		}
	}

	private static boolean bStartLoading = false;
	
	public static void registerLoadedResource(HWResource res) {
		resources.add(res);
	}

	public static void activeResource(HWResource res) {
		synchronized (lock) {
			activeResources.add(res);
		}
	}

	public static boolean bNeedUnload = false;
	public static void onDeviceLost() {
		synchronized (lock) {
			if (loadingThread != null) {
				loadingThread.notifyStop();
			}
			// Resources are marked unloaded and forgotten rather than unloaded through GL.
			for (int i = resources.size() - 1; i >= 0; i--) {
				resources.get(i).setUnloaded();
			}
			resources.clear();
		}

	}

	public static void clearActive() {
		HWResource[] reses;

		synchronized (lock) {
			reses = new HWResource[activeResources.size()];
			reses = activeResources.toArray(reses);
			activeResources.clear();
		}

		for (HWResource r : reses) {
			r.onDeactive();
		}
	}

	/**
	 * onDrawFrame clears this flag and then runs the unload on the GL thread.
	 */
	public static void unloadInactive() {
		bNeedUnload = true;
	}

	public static void unloadInactive(GLCommon gl) {
		int i, j;
		// Compacts the list in place: active entries shift down to index j, and inactive ones are
		// unloaded. For [A active, B inactive, C active], B is unloaded and C moves to index 1,
		// then index 2 is removed, leaving [A, C].
		for (i = 0, j = 0; i < resources.size(); i++) {
			HWResource res = resources.get(i);
			if (!res.isActived()) {
				res.unload(gl);
				resources.set(i, null);
			} else {
				if (j != i) {
					resources.set(j, res);
				}

				j++;
			}
		}

		if (j < i) {
			for (i = i - 1; i >= j; i--) {
				resources.remove(i);
			}
		}

		System.gc();
	}

	public static long loadingTime = 0;

	public static void setMinumLoadingTime(long time) {
		loadingTime = time;
	}

	private static LoadingThread loadingThread;

	/**
	 * The thread starts only when something is pending or a minimum time is set. bStartLoading is
	 * set either way.
	 */
	public static void startLoading() {
		bStartLoading = true;

		synchronized (lock) {
			if (activeResources.size() != 0 || loadingTime != 0) {
				if (loadingThread == null) {
					loadingThread = new LoadingThread();
					loadingThread.start();
				}
			} 
		}
	}
	
	public static void stopLoading() {
		synchronized (lock) {
			if (loadingThread != null) {
				loadingThread.notifyStop();
			}
		}
		// The loading thread takes the lock itself, so it is waited for outside it.
		while (loadingThread != null) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		softwareloaded.clear();
	}
	
	public static boolean isLoading() {
		return loadingThread != null;
	}

	public static boolean isStartLoading() {
		return bStartLoading;
	}

	/**
	 * totalsize is the snapshot size, and restcount drops by one for each resource handled, so 5
	 * with 2 handled leaves 3.
	 */
	static int totalsize;
	static int restcount;

	static private ConcurrentLinkedQueue<HWResource> softwareloaded = new ConcurrentLinkedQueue<HWResource>();
	
	public static void onDrawFrame(GLCommon gl) {
		if (bNeedUnload) {
			bNeedUnload = false;
			unloadInactive(gl);
		}
		
		HWResource res;
		while(true) {
			res = softwareloaded.poll();
			if (res == null) 
				break;
			res.load(gl);
		}
	}
}
