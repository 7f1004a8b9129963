package app.analytics2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.text.TextUtils;

import com.flurry.android.FlurryEventRecordStatus;
import com.google.common.base.Predicates;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.uda.yi13n.YI13N;

import h.f.a.a;
import h.f.a.b;
import h.f.b.a$b;
import h.f.b.a$d;
import h.f.b.a$e;
import h.f.b.a$f;
import h.f.b.a$g;
import h.f.b.a$h;
import h.f.b.a$i;
import h.f.b.e1;
import h.f.b.g1;
import h.f.b.i2;
import h.f.b.j4;
import h.f.b.n6;
import h.f.b.o6;
import h.f.b.t6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards app analytics to the Flurry SDK; most calls are skipped unless b.a() holds, and SDK
 * calls made before initialization only log a warning.
 */
public class FlurryAnalyticsAdapter implements EventListener {
    public EmptyHolder delegate;

    public FlurryAnalyticsAdapter(Context context, String apiKey, YSNSnoopy.YSNLogLevel logLevel, YSNSnoopy.YSNEnvironment environment, String versionName, List<h.f.a.d> modules, boolean reportLocation, boolean sessionFlag, a initCallback) {
        boolean loggingEnabled;
        // A null key reports the error and returns early, so delegate stays null and every later
        // setParameter, setCounter or event call throws.
        if (apiKey == null) {
            Predicates.S0(new IllegalArgumentException("Cannot initialize without API key"), environment);
            return;
        }
        if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            loggingEnabled = true;
        } else {
            loggingEnabled = false;
        }
        // Runs from the session task registered below, so each new session id reaches YI13N; a
        // null id is still sent when Flurry is not ready.
        h.f.a.c sessionCallback = new h.f.a.c() {
            // Passes the current Flurry session id to YI13N as a batch parameter.
            @Override
            public void a() {
                YI13N yi13n = Predicates.z0();
                if (yi13n != null) {
                    String sessionId = null;
                    if (b.a()) {
                        h.f.b.a.n();
                        if (!h.f.b.a.o.get()) {
                            e1.a(2, "FlurryAgentImpl", "Invalid call to getSessionId. Flurry is not initialized");
                        } else {
                            sessionId = String.valueOf(o6.a().k.o.get());
                        }
                    }
                    yi13n.setBatchParam("_flsess", sessionId);
                }
            }
        };
        ArrayList<h.f.a.d> arrayList = new ArrayList<>();
        if (modules != null) {
            for (h.f.a.d flurryModule : modules) {
                String canonicalName = flurryModule.getClass().getCanonicalName();
                // Only module classes listed in g1.e are accepted; one unknown module aborts
                // construction before any SDK state is touched.
                if (g1.e.contains(canonicalName)) {
                    arrayList.add(flurryModule);
                } else {
                    throw new IllegalArgumentException("The Flurry module you have registered is invalid: " + flurryModule.getClass().getCanonicalName());
                }
            }
        }
        // Flurry SDK initialization
        if (b.a()) {
            // A null key has already returned above, so this check only catches an empty string.
            if (TextUtils.isEmpty(apiKey)) {
                throw new IllegalArgumentException("API key not specified");
            }
            h.f.b.d0.a = context.getApplicationContext();
            h.f.b.m0.a().b = apiKey;
            h.f.b.a agentImpl = h.f.b.a.n();
            // Initialization happens once per process; a second adapter skips setup but still sets
            // the version and the location flag below.
            if (h.f.b.a.o.get()) {
                e1.a(2, "FlurryAgentImpl", "Invalid call to Init. Flurry is already initialized");
            } else {
                e1.a(2, "FlurryAgentImpl", "Initializing Flurry SDK");
                if (h.f.b.a.o.get()) {
                    e1.a(2, "FlurryAgentImpl", "Invalid call to register. Flurry is already initialized");
                } else {
                    // The accepted module list must be stored before the init task runs.
                    agentImpl.n = arrayList;
                }
                i2.a();
                agentImpl.f(new a$d(agentImpl, context, arrayList));
                j4 sdkSettings;
                // Lazily creates the shared settings singleton under the class lock so concurrent
                // initializers share one instance.
                synchronized (j4.class) {
                    if (j4.p == null) {
                        j4.p = new j4();
                    }
                    sdkSettings = j4.p;
                }
                o6 components = o6.a();
                if (components != null) {
                    components.a.k(sdkSettings.g);
                    components.b.k(sdkSettings.h);
                    components.c.k(sdkSettings.e);
                    components.d.k(sdkSettings.f);
                    components.e.k(sdkSettings.k);
                    components.f.k(sdkSettings.c);
                    components.g.k(sdkSettings.d);
                    components.h.k(sdkSettings.j);
                    components.i.k(sdkSettings.a);
                    components.j.k(sdkSettings.i);
                    components.k.k(sdkSettings.b);
                    components.l.k(sdkSettings.l);
                    components.n.k(sdkSettings.m);
                    components.o.k(sdkSettings.n);
                    components.p.k(sdkSettings.o);
                }
                h.f.b.m0 keyStore = h.f.b.m0.a();
                // Falls back to the key set above when no other key was stored.
                if (TextUtils.isEmpty(keyStore.a)) {
                    keyStore.a = keyStore.b;
                }
                o6.a().i.a();
                o6.a().f.p = true;
                if (initCallback != null) {
                    t6 callbackQueue = o6.a().l;
                    callbackQueue.f(new n6(callbackQueue, initCallback));
                }
                // Logging is silenced unless the level is Basic or higher.
                if (loggingEnabled) {
                    e1.a = false;
                } else {
                    e1.a = true;
                }
                e1.b = 5;
                // Registers the session callback; 10000L is passed to the SDK along with it.
                agentImpl.f(new a$b(agentImpl, 10000L, sessionCallback));
                agentImpl.f(new a$g(agentImpl, sessionFlag, false));
                agentImpl.f(new a$e(agentImpl, 0, context));
                agentImpl.f(new a$f(agentImpl, false));
                // Marked as initialized only after every init task is queued, so calls in between
                // still see "not initialized".
                h.f.b.a.o.set(true);
            }
        }
        this.delegate = new EmptyHolder();
        String appVersion = null;
        // With no explicit version, builds one from the package, e.g. "2.3.1 (45)"; a version code
        // of 0 yields the name alone.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        String str4 = packageInfo.versionName;
                        if (!(str4 == null || packageInfo.versionCode == 0)) {
                            appVersion = str4 + " (" + packageInfo.versionCode + ")";
                        } else if (packageInfo.versionCode == 0) {
                            appVersion = packageInfo.versionName;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.getMessage();
            } catch (Exception e2) {
                // A dead package service leaves the version unset; any other unexpected exception
                // still propagates.
                if (e2 instanceof DeadObjectException) {
                    e2.getMessage();
                } else {
                    throw e2;
                }
            }
        } else {
            appVersion = versionName;
        }
        if (b.a()) {
            h.f.b.a agentImpl = h.f.b.a.n();
            if (!h.f.b.a.o.get()) {
                e1.a(2, "FlurryAgentImpl", "Invalid call to setVersionName. Flurry is not initialized");
            } else {
                agentImpl.f(new a$h(agentImpl, appVersion));
            }
        }
        if (b.a()) {
            h.f.b.a agentImpl = h.f.b.a.n();
            if (!h.f.b.a.o.get()) {
                e1.a(2, "FlurryAgentImpl", "Invalid call to setReportLocation. Flurry is not initialized");
            } else {
                agentImpl.f(new a$i(agentImpl, reportLocation));
            }
        }
    }

    @Override
    public void setParameter(String key, String value) {
        if (this.delegate == null) {
            throw null;
        }
        // A null value clears the global parameter instead of sending a one-entry map.
        b.b("GlobalParam", value != null ? h.c.b.a.a.E(key, value) : null);
    }

    @Override
    public void setCounter(String key, Integer num) {
        HashMap<String, String> map;
        if (num != null) {
            map = new HashMap<>();
            map.put(key, String.valueOf(num));
        } else {
            map = null;
        }
        if (this.delegate == null) {
            throw null;
        }
        b.b("GlobalParam", map);
    }

    @Override
    public void handleEvent(AnalyticsEvent analyticsEvent) {
        Map<String, Object> map = analyticsEvent.params;
        HashMap hashMap = null;
        if (map != null) {
            hashMap = new HashMap();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue() != null) {
                    hashMap.put(key, String.valueOf(entry.getValue()));
                } else {
                    hashMap.put(key, null);
                }
            }
        }
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        // Branches by the ordinal of the event type, so reordering that enum changes routing.
        // Types 0 and 5 become plain events, 1 a ScreenView, 2 an event with the bcookie, 3 a
        // timed event, 4 a sampled event; other types are dropped.
        int ordinal = analyticsEvent.type.ordinal();
        if (ordinal == 0) {
            // Passes at most 10 parameters on, the limit applied here.
            Map<String, String> mergeParams0 = Predicates.o0(hashMap, analyticsEvent.paramKeys, 10);
            if (this.delegate == null) {
                throw null;
            }
            b.b(analyticsEvent.name, mergeParams0);
        } else if (ordinal != 1) {
            if (ordinal != 2) {
                if (ordinal != 3) {
                    if (ordinal != 4) {
                        if (ordinal == 5) {
                            Map<String, String> mergeParams5 = Predicates.o0(hashMap, analyticsEvent.paramKeys, 10);
                            if (this.delegate == null) {
                                throw null;
                            }
                            b.b(analyticsEvent.name, mergeParams5);
                        }
                    } else {
                        Map<String, String> mergeParams = Predicates.o0(hashMap, analyticsEvent.paramKeys, 10);
                        EmptyHolder emptyHolder = this.delegate;
                        String str = analyticsEvent.name;
                        if (emptyHolder == null) {
                            throw null;
                        } else if (b.a()) {
                            h.f.b.a.n().m(str, mergeParams, true, false);
                        }
                    }
                } else {
                    Map<String, String> mergeParams2 = Predicates.o0(hashMap, analyticsEvent.paramKeys, 10);
                    // Only TimedEvent instances carry the sampled flag; other type-3 events are
                    // dropped.
                    if (analyticsEvent instanceof TimedEvent) {
                        TimedEvent timedEvent = (TimedEvent) analyticsEvent;
                        EmptyHolder emptyHolder2 = this.delegate;
                        String eventName = analyticsEvent.name;
                        boolean sampled = timedEvent.sampled;
                        if (emptyHolder2 == null) {
                            throw null;
                        }
                        FlurryEventRecordStatus flurryEventRecordStatus = FlurryEventRecordStatus.kFlurryEventFailed;
                        if (b.a()) {
                            if (eventName == null) {
                                e1.a(6, "FlurryAgent", "String eventId passed to logEvent was null.");
                            } else {
                                h.f.b.a.n().m(eventName, mergeParams2, sampled, true);
                            }
                        }
                    }
                }
            } else {
                // The limit is 9 so the added bcookie keeps the total at 10.
                Map<String, String> mergeParams3 = Predicates.o0(hashMap, analyticsEvent.paramKeys, 9);
                mergeParams3.put("bcookie", Predicates.f0());
                if (this.delegate == null) {
                    throw null;
                }
                b.b(analyticsEvent.name, mergeParams3);
            }
        } else {
            // The limit is 9 so the added screen_name keeps the total at 10.
            Map<String, String> mergeParams4 = Predicates.o0(hashMap, analyticsEvent.paramKeys, 9);
            mergeParams4.put("screen_name", analyticsEvent.name);
            if (this.delegate == null) {
                throw null;
            }
            b.b("ScreenView", mergeParams4);
        }
        if (analyticsEvent.params != null && analyticsEvent.params.size() > 10) {
            List<String> paramKeys = analyticsEvent.paramKeys;
        }
    }

    @Override
    public int getFlags() {
        return 1;
    }
}
