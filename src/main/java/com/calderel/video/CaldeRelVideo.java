/*
 * Application object that, on start, stores itself as the static instance, builds the API with the
 * package's version name, registers each service interface with the class that implements it, and
 * sets up the image loader. Screens reach the API and services through getInstance, which stays
 * null until onCreate has run.
 */
package com.calderel.video;

import android.app.Application;
import android.content.pm.PackageManager;

import com.calderel.media.api.CaldeRelApi;
import com.calderel.media.levelone.control.LeveloneDBManager;
import com.calderel.media.levelone.control.LeveloneDBManagerImp;
import com.calderel.video.db.DBReader;
import com.calderel.video.db.DBService;
import com.calderel.video.db.DBWriter;
import com.calderel.video.detect.Detect;
import com.calderel.video.detect.DetectImp;
import com.calderel.video.playlist.PlayListManager;
import com.calderel.video.playlist.PlayListManagerImp;
import com.calderel.video.service.ServiceFactory;
import com.calderel.video.stat.Stat;
import com.calderel.video.stat.StatImp;
import com.calderel.video.task.TaskManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: owns the one API, the services and the image loader.
 */
public class CaldeRelVideo extends Application {

	private static CaldeRelVideo instance;

	private CaldeRelApi api;

	private ServiceFactory serviceFactory;

	public static CaldeRelVideo getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, before any of the steps below are taken.
		instance = this;
		api = new CaldeRelApi(versionName(), this);
		serviceFactory = new ServiceFactory(this);
		serviceFactory.register(PlayListManager.class, PlayListManagerImp.class);
		// TaskManager is registered as its own implementation.
		serviceFactory.register(TaskManager.class, TaskManager.class);
		serviceFactory.register(Stat.class, StatImp.class);
		serviceFactory.register(Detect.class, DetectImp.class);
		// The reader and writer interfaces both map to DBService.
		serviceFactory.register(DBReader.class, DBService.class);
		serviceFactory.register(DBWriter.class, DBService.class);
		serviceFactory.register(LeveloneDBManager.class, LeveloneDBManagerImp.class);
		// The image loader must be initialised once before any image is shown; default settings
		// are used here.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	private String versionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the version name comes back empty instead of the
			// call failing.
			return "";
		}
	}

	public CaldeRelApi getAPI() {
		return api;
	}

	public ServiceFactory getServiceFactory() {
		return serviceFactory;
	}
}
