package com.yahoo.uda.yi13n;

import android.location.Location;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import java.net.CookieStore;
import java.util.Map;

/**
 * <p>
 * This is the main YI13N interface and is used for all YI13N related operations. This interface provides the methods
 * for logging events. It also provides other methods for working with location information and cookie information.
 * </p>
 * <p>
 * An instance is obtained by calling the static function, getConfiguredDefault. For example,
 * 
 * <pre>
 * Properties props = new Properties();
 * // setup properties here
 * YI13N instance = YI13NFactory.getConfiguredDefault(getApplication(), props);
 * </pre>
 * </p>
 * <p>
 * After the instance has been obtained, events may be logged to YI13N by directly calling one of the logEvent
 * methods. See the documentation for the logEvent methods for details on parameters.
 * </p>
 * <p>
 * Screen views can be logged by calling the {@link #logScreenview(String screenName, long timestamp, PageParams pageParams) logScreenview}
 * method.
 * </p>
 * <p>
 * Application lifecycle events can be logged by calling the {@link #logLifeCycleEvent(LifeCycleEventType eventType, PageParams pageParams) logLifeCycleEvent}
 * method.
 * </p>
 * <p>
 * For example, a sample configuration file could look like this:
 * <code>
 * 
 * {@code
 * <key> ywaprjid
 * <value> YOUR_PROJECT_ID
 * <key> appname
 * <value> testapp
 * <key> appspid
 * <value> 
 * <key> apptype
 * <value> 
 * <key> appvers
 * <value>
 * }
 * </code>
 * 
 * See each configuration parameter's documentation for details.
 * </p>
 */
public interface YI13N {


	/**
	 * The int passed to onCompleted is an error code; the codes in Error are the ones defined
	 * here.
	 */
	interface CompletionCallback {
		void onCompleted(int error);
	}



	/**
	 * Allow registering custom YUID per mediator id.
	 * You can set a custom value and clear it by setting the customUid to null.
	 *
	 *
	 * @param mediationId  The application id that the cookie mediator has. This must not be null
	 * @param customUid    The 3rd part UID that will be written to cookie. This can be set to null.
	 * @return boolean    True if successfully set, false if mediation id is null
	 */
	boolean setCustomUID(final String mediationId, final String customUid);


	/**
	 * Force get new YUID and AO if present.
	 */
	void forceRefreshAsync(@Nullable final YI13N.CompletionCallback callback);


	enum DevMode {
		DEBUG, PROD, STAGING, MANUAL;

		/**
		 * These lowercase strings are the external form of the mode. The default branch only
		 * returns "" because the compiler requires every path to return.
		 */
		public String toString() {
			switch (this) {
				case DEBUG: return "debug";
				case PROD: return "prod";
				case STAGING: return "staging";
				case MANUAL: return "manual";
				default: return "";
			}
		}
	}



	/**
	 * Error codes delivered through CompletionCallback.onCompleted.
	 */
	interface Error {
		static final int B_AO_COOKIE_NOT_SET = 101;
		static final int LOCATION_SERVICE_DISABLED = 102;
		static final int FAILED_TO_WRITE_TO_DISK = 103;
		static final int INIT_NOT_DONE = 104;
		static final int DIRECTORY_NOT_CREATED = 105;
	}



	public enum LifeCycleEventType {
		APP_START, APP_STOP, APP_BACKGROUND, APP_FOREGROUND, APP_ACTIVE, APP_INACTIVE;

		/**
		 * Event names use short forms for some states, for example APP_BACKGROUND becomes "app_bg"
		 * rather than "app_background".
		 */
		public String toString() {
			switch (this) {
				case APP_START:			return "app_start";
				case APP_STOP:			return "app_stop";
				case APP_BACKGROUND:	return "app_bg";
				case APP_FOREGROUND:	return "app_fg";
				case APP_ACTIVE:		return "app_act";
				case APP_INACTIVE:		return "app_inact";
				default:				return "";
			}
		}
	}


	/**
	 * Event telemetry type
	 *
	 */
	public enum TelemetryEventType {
		/**
		 * The numeric codes run from 1 to 5 and are written to telemetry JSON as "telemtype".
		 * Changing a code changes the logged output.
		 */
		TelemetryEventTypeTimeable(1), TelemetryEventTypeNetworkComm(2), TelemetryEventTypeParse(3),
		TelemetryEventTypeViewRender(4), TelemetryEventTypeImageDownload(5);

		public final int val;

		private TelemetryEventType(int v) {
			this.val = v;
		}


		public int getVal() {
			return this.val;
		}


		/**
		 * This is the inverse of getVal. Any value outside 1..5 maps to
		 * TelemetryEventTypeImageDownload instead of throwing, so for example typeForVal(0)
		 * returns that type.
		 */
		public static TelemetryEventType typeForVal(int val) {
			switch (val) {
				case 1:
					return TelemetryEventTypeTimeable;
				case 2:
					return TelemetryEventTypeNetworkComm;
				case 3:
					return TelemetryEventTypeParse;
				case 4:
					return TelemetryEventTypeViewRender;
				case 5:
					return TelemetryEventTypeImageDownload;
				default:
					return TelemetryEventTypeImageDownload;
			}
		}
	}


	/**
	 * <p>
	 * Interface to be implemented by receiver of cookie change callback.
	 * </p>
	 *
	 */
	public interface OnCookieChangeObserver {
		/**
		 * <p>
		 * Called when there is a change in the cookie.
		 * </p>
		 * @param instance the YI13N instance that triggered the cookie change.
		 * @param cookieData the cookie data
		 *
		 */
		void onCookieChanged(YI13N instance, YI13NCookieData cookieData);
	}





	// Lookup key in config properties for the db count threshold
	public static final String MAX_FILE_COUNT = "YI13NConfigOptionMaxFileCount";
	// Lookup key in config properties for the in memory db count threshold
	public static final String MAX_EVENT_COUNT_MEMORY = "YI13NConfigOptionInMemoryMaxEvents";

    /**
     * The project space id of the application.
     */
    public static final String YWA_PROJECT_ID = "ywaprjid";

	/**
	 * The name of the application.
	 */
    public static final String APP_NAME = "appname";

	/**
	 * The type of the application.
	 */
    public static final String APP_TYPE = "apptype";

	/**
	 * The version of the application.
	 */
    public static final String APP_VERSION = "appvers";

	/**
	 * The mode for the application.
	 */
    public static final String DEV_MODE = "devmode";

    /**
     * Property key for the app-level space id.
     */
    public static final String APP_LEVEL_SPACEID = "appspid";
    
    /**
     * What frequency the logs are flushed
     */
    public static final String FLUSH_FREQUENCY = "flushfreq";

	/**
	 * Enables or disables console logging.
	 */
    public static final String ENABLE_CONSOLE_LOGGING = "enable_console_logging";


	/**
	 * Enables or disables location logging.
	 */
    public static final String ENABLE_LOCATION_LOGGING = "enable_location_logging";
    
	/**
	 * Dynamically overridable geo locator server
	 */
    public static final String OVERRIDABLE_GEO_SERVER = "__overridable_geo_server";

	/**
	 * Dynamically overridable yql server
	 */
    public static final String OVERRIDABLE_YQL_SERVER = "__overridable_yql_server";



	/**
	 * Gets first visit unix timestamp
	 *
	 * @return receive time timestamp
	 */
	int getFirstVisitTimestamp();

	/**
	 * <p>
	 * Logs event asynchronously
	 * </p>
	 *
	 * @param event (required)
	 * @param pageParams (required)
	 * @param timestamp -
	 *            specifies timestamp for the event (required if event is synchronous), use current time
	 * 		      if <= 0
	 * @param linkViews (optional)
	 */
	void logEvent(long timestamp, final String event, PageParams pageParams, LinkViews linkViews);

	/**
	 * <p>
	 * Logs event asynchronously
	 * </p>
	 *
	 * @param timestamp -
	 *            specifies timestamp for the event (required if event is synchronous), use current time
	 * 		      if <= 0
	 * @param event (required)
	 * @param pageParams (required)
	 */
	void logEvent(long timestamp, final String event, PageParams pageParams);

	/**
	 * <p>
	 * Logs event asynchronously with current timestamp
	 * </p>
	 *
	 * @param event (required)
	 * @param pageParams (required)
	 */
	void logEvent(final String event, PageParams pageParams);

	/**
	 * <p>
	 * Logs screen view asynchronously.
	 * <p/>
	 *
	 * @param timestamp -
	 *            specifies timestamp for the event (required if synchronous), use current time
	 * 			  if <= 0
	 * @param pageParams (required)
	 * @param screenName the name of the screen being viewed. (required)
	 */
	void logScreenview(String screenName, long timestamp, PageParams pageParams);

	/**
	 * <p>
	 * Logs screen view asynchronously.
	 *
	 * @param screenName the name of the screen being viewed. (required)
	 * @param timestamp -
	 *            specifies timestamp for the event (required if synchronous), use current time
	 * 			  if <= 0
	 * @param pageParams (required)
	 * @param linkViews (required)
	 */
	void logScreenview(String screenName, long timestamp, PageParams pageParams, LinkViews linkViews);

	/**
	 * <p>
	 * Logs screen view asynchronously with current timestamp
	 * </p>
	 *
	 * @param screenName the name of the screen being viewed. (required)
	 * @param pageParams (required)
	 */
	void logScreenview(String screenName, PageParams pageParams);

	/**
	 * <p>
	 * Logs lifecycle event asynchronously with the timestamp set at current moment.
	 *
	 * LifeCycleEventType specifies the lifecycle event type that will be logged
	 * <p/>
	 *
	 * @param eventType (required)
	 * @param pageParams (required)
	 */
	void logLifeCycleEvent(LifeCycleEventType eventType, PageParams pageParams);


	/**
	 * <p>
	 * Logs click event asynchronously
	 * </p>
	 *
	 * @param timestamp -
	 *            specifies timestamp for the event (required if event is synchronous), use current time
	 * 			  if <= 0
	 * @param pageParams PageParams containing page information (required)
	 * @param clickInfo (optional)
	 */
	void logClick(long timestamp, PageParams pageParams, ClickInfo clickInfo);

	
	/**
	 * <p>
	 * Logs event directly to beacon endpoint asynchronously without any validation.
	 * </p>
	 * 
	 * @param eventName name of the event
	 * @param pageParams (at least one of the PageParams or the eventName must be present and not null)
	 * @param version - 
	 * 				   * 1: without seqNo and not requiring beacon
	 * 				    * 2: with seqNo and not requiring beacon
	 * 				    * 3: with seqNo and with beacon
	 * 
	 */
	void logDirectEvent(String eventName, PageParams pageParams, int version);
	
	/**
	 * <p>
	 * Logs event directly to beacon endpoint asynchronously without any validation.
	 * </p>
	 * 
	 * @param eventName name of the event
	 * @param pageParams (at least one of the PageParams or the eventName must be present and not null)
	 * @param version - 
	 * 				   * 1: without seqNo and not requiring beacon
	 * 				    * 2: with seqNo and not requiring beacon
	 * 				    * 3: with seqNo and with beacon
	 * @param url - url (required)
	 * 
	 */
	void logDirectEvent(String eventName, PageParams pageParams, int version, String url);

	/**
	 * <p>
	 * Used to pull the cookie data from YI13n
	 * </p>
	 */
	YI13NCookieData getCookieData();

	/**
	 * <p>
	 * Used to set cookie key and value. Please be sure to set YUID and AO as well.
	 *          If null is passed in as value, all values under the key are removed.
	 * </p>
	 *
	 * @param key cookie value key (required)
	 * @param value cookie value (required)
	 */
	void setCookieValue(String key, String value);

	/**
	 * Add cookie change observer and notify
	 */
	void addCookieChangeObserver(OnCookieChangeObserver observer);

	/**
	 * Remove cookie change observer
	 *
	 * @param observer receiver of callbacks on cookie change
	 */
	void removeCookieChangeObserver(OnCookieChangeObserver observer);

	/**
	 * <p>
	 * Enable or disable location tracking. Other layers using location should callback into YI13N to notify when location
	 * tracking is enabled or disabled.
	 * </p>
	 *
	 * @param enabled true if enabled, false if disabled
	 *
	 */
	void enableLocationTracking(boolean enabled);

	/**
	 * <p>
	 * This method can be used by applications to log location received from other providers (e.g. use Flickr api to
	 * determine location, then supply to YI13N).
	 * </p>
	 *
	 * @param location the location received
	 * @param pageParams (required)
	 *
	 */
	void logLocation(Location location, PageParams pageParams);

	/**
	 * <p>
	 * This method can be used by applications to log location received from other providers (e.g. use Flickr api to
	 * determine location, then supply to YI13N).
	 *
	 * This method allows for inclusion of any primitive parameters to log in batch.mail_ref
	 * </p>
	 *
	 * @param location the location received
	 * @param batchQueryParams params to append to batch call
	 *
	 */
	void logLocation(Location location, Map<String, String> batchQueryParams);

	/**
	 * <p>
	 * Used to retrieve value based off key from configure file.
	 * </p>
	 * @param key Used to fetch value from configure file
	 * @return the value, or null if the key is not found.
	 */
	String getBatchParamValue(String key);

	/**
	 * <p>
	 * Used to set the value of a key and overwrite if it already exists.
	 * </p>
	 */
	void setBatchParam(String key, String value);

	/**
	 * <p>
	 * Used to set the integer value of a key. Will overwrite value if the key already exists.
	 * </p>
	 */
	void setBatchParam(String key, Integer value);

	/**
	 * <p>
	 * Used to set onetrack property
	 * </p>
	 */
	void setOneTrackProperty(int property);

	/**
	 * <p>
	 * Used to remove value based off key from configure file.
	 * </p>
	 * @param key Used to fetch value from configure file
	 */
	void removeBatchParam(String key);

	/**
	 * <p>
	 * Gets any internally stored cookies.
	 * </p>
	 * <p>
	 * For example, WebKit's cookies can be set by calling <code>android.webkit.CookieManager.getInstance().setCookie(url, cookie);</code>.
	 * </p>
	 * @return an internalstore of cookies.
	 */
	CookieStore getCookies();

	/**
	 * <p>
	 * Inject references to the <code>WebView</code> that will be used to track events.
	 *
	 * @param webView
	 * @param callback for performing action when preparing cookie is completed
	 */
	void trackWebView(WebView webView, CompletionCallback callback);

	/**
	 * <p>
	 * Let all pending events be sent to Beacon
	 * </p>
	 */
	void flush();

	/**
	 * Log event asynchronously with type of telemetry
	 *
	 * @param telemEventType event type
	 * @param jsonString json string
	 */
	void logTelemetry(TelemetryEventType telemEventType, String jsonString);

	/**
	 * Set download referrer to send with every event log
	 * @param referrer The source of the APK download
	 */
	void setDownloadReferrer(String referrer);

	/**
	 * Set download data to send with every event log
	 * @param distributor The source of the APK distribution e.g Google Play ID
	 */
	void setDownloadDistributor(String distributor);

	/**
	 * Set download data to send with every event log
	 * @param partner The partner source of acquisition
	 */
	void setDownloadPartner(String partner);
}
