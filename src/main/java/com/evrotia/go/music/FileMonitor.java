/*
 * Watches the external storage root and each directory in the played-paths set for files that are
 * created or moved in, and passes their full paths to the tertiary helper. start runs on a
 * background thread and builds a RootFileObserver, which keeps one PathObserver per watched
 * directory in a map keyed by path. refresh later adds observers for played paths that are not yet
 * in the map. Each PathObserver joins its directory to the event's relative name and forwards the
 * event to RootFileObserver.onEvent, so every handled event carries an absolute path. Each change
 * to the map holds the map's lock.
 */
package com.evrotia.go.music;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;

import com.evrotia.go.music.data.MusicDataManager;
import com.evrotia.go.music.task.AsyncThreads;

import java.util.HashMap;
import java.util.Set;

public class FileMonitor {

	private static final String sdcardPath = Environment
			.getExternalStorageDirectory().getPath();
	private Context context;

	public FileMonitor(Context context) {
		this.context = context;
	}

	/**
	 * Sets observer from a background thread, and refresh does nothing until this has run.
	 */
	private Runnable startTask = new Runnable() {

		@Override
		public void run() {
			String monitorPath = sdcardPath;

			Log.d("FileMonitor", "SDCARD_PATH: " + sdcardPath);

			observer = new RootFileObserver(monitorPath);
			observer.startWatching();
		}
	};

	public void start() {
		AsyncThreads.execute(startTask);
	}

	public void stop() {
	}

	/**
	 * Runs on a background thread, and only directories missing from the map get a new observer,
	 * so repeated calls never start a second watch on the same path.
	 */
	public void refresh() {
		AsyncThreads.execute(new Runnable() {		
			@Override
			public void run() {
				if (observer != null) {
					observer.addNewObservers();
				}
			}
		});
	}
	
	private RootFileObserver observer;

	private class RootFileObserver extends FileObserver {
		private String path;
		private int eventMask;
		/**
		 * Keyed by directory path; the constructor and stopWatching both leave an entry for the
		 * root path in place.
		 */
		private HashMap<String, PathObserver> pathObservers;

		public RootFileObserver(String path) {
			// MOVED_TO | CREATE | DELETE
			this(path, 896);
		}

		public RootFileObserver(String path, int eventMask) {
			super(path, eventMask);
			this.path = path;
			this.eventMask = eventMask;
			pathObservers = new HashMap<String, PathObserver>();
			pathObservers.put(this.path, new PathObserver(this.path,
					this.eventMask));

		}

		@Override
		public void startWatching() {
			synchronized (pathObservers) {
				Set<String> paths = MusicDataManager.getInstance().getPlayedPaths();
				if (paths == null || paths.isEmpty()){
					
				}else {
					for (String p : paths) {
						Log.d("FileMonitor", "Observers path: " + p);
						PathObserver o = new PathObserver(p, eventMask);
						pathObservers.put(p, o);
						o.startWatching();
					}
				}
				pathObservers.get(path).startWatching();
								
				Log.d("FileMonitor",
						"Observers size: " + pathObservers.size());
			}
		}
		
		public void addNewObservers () {
			synchronized (pathObservers) {
				Set<String> paths = MusicDataManager.getInstance().getPlayedPaths();
				if (paths == null || paths.isEmpty()){
					
				}else {
					for (String p : paths) {
						Log.d("FileMonitor", "Observers path: " + p);
						if (!pathObservers.containsKey(p)) {
							PathObserver o = new PathObserver(p, eventMask);
							pathObservers.put(p, o);
							o.startWatching();
						}
					}
				}
								
				Log.d("FileMonitor",
						"Observers size: " + pathObservers.size());
			}
		}

		@Override
		public void stopWatching() {
			synchronized (pathObservers) {
				Set<String> paths = MusicDataManager.getInstance().getPlayedPaths();
				if (paths == null || paths.isEmpty()) {
					
				}else {
					for (PathObserver o : pathObservers.values()) {
						o.stopWatching();
					}
					pathObservers.clear();
					pathObservers.put(path, new PathObserver(path, eventMask));
				}
				pathObservers.get(path).stopWatching();
			}
		}

		@Override
		public void onEvent(int event, String path) {
			switch (event) {
			case FileObserver.ACCESS:
				Log.i("FileMonitor", "ACCESS: " + path);
				break;

			case FileObserver.MODIFY:
				Log.i("FileMonitor", "MODIFY: " + path);
				break;

			case FileObserver.ATTRIB:
				Log.i("FileMonitor", "ATTRIB: " + path);
				break;

			case FileObserver.CLOSE_WRITE:// 可写文件被close时
				Log.i("FileMonitor", "CLOSE_WRITE: " + path);
				break;

			case FileObserver.CLOSE_NOWRITE:// 不可写文件被close时
				Log.i("FileMonitor", "CLOSE_NOWRITE: " + path);
				break;

			case FileObserver.OPEN:
				Log.i("FileMonitor", "OPEN: " + path);
				break;

			case FileObserver.MOVED_FROM:// 文件或者目录从监听目录移动到其他地方时，被移动的文件或目录参数
				Log.i("FileMonitor", "MOVED_FROM: " + path);
				break;

			case FileObserver.MOVED_TO:// 文件或者目录从其他地方移动到监听目录时，移动后的路径参数
				Log.i("FileMonitor", "MOVED_TO: " + path);
				MusicGlobals.getTertiaryHelper().onFileAdded(path);
				break;

			case FileObserver.CREATE://监听到创建文件或文件夹
				MusicGlobals.getTertiaryHelper().onFileAdded(path);
				Log.i("FileMonitor", "CREATE: " + path);
				break;

			case FileObserver.DELETE:
				Log.i("FileMonitor", "DELETE: " + path);
				break;

			case FileObserver.DELETE_SELF:
				Log.i("FileMonitor", "DELETE_SELF: " + path);
				break;

			case FileObserver.MOVE_SELF:
				Log.i("FileMonitor", "MOVE_SELF: " + path);
				break;
			}
		}

		/**
		 * Each instance watches one directory only, because FileObserver does not follow
		 * subdirectories.
		 */
		class PathObserver extends FileObserver {
			String path;

			public PathObserver(String path, int eventMask) {
				super(path, eventMask);
				this.path = path;
			}

			@Override
			public void onEvent(int event, String path) {
				String newPath = this.path + "/" + path;
				RootFileObserver.this.onEvent(event & FileObserver.ALL_EVENTS,
						newPath);
			}
		}
	}
}
