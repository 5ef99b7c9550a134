package com.calderel.video;

import android.app.Application;
import android.content.pm.PackageManager;

import com.calderel.media.api.CaldeRelApi;
import com.calderel.video.service.ServiceFactory;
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
		instance = this;
		api = new CaldeRelApi(versionName(), this);
		serviceFactory = new ServiceFactory(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	private String versionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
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
