/*
 * Holds the current privacy code and the set of opted cookie domains, with static routines that
 * turn a consent map into that code and the code into OOC cookies. PrivacyRefreshTask and
 * PrivacyUpdateTask run on this actor, write cookieValue and optedCookieDomains, and pass both the
 * code and the cookie list to a listener.
 */
package app.cookie.sync;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import app.cookie.callback.CookieConstants;

public class PrivacyCookieActor extends Actor {

    public String cookieValue;
    public Context context;
    public DiskCache queue;
    public HashSet<String> optedCookieDomains;

    public PrivacyCookieActor(QueueBase boxQueue, Context context, DiskCache list) {
        super("Privacy Cookie Actor", boxQueue);
        cookieValue = "";
        optedCookieDomains = new HashSet<String>();
        this.context = context;
        this.queue = list;
    }

    public static Future submitAsync(PrivacyCookieActor actor, Runnable task){
        return actor.runAsync(task);
    }

    public static String buildPrivacyCode(Map<String, String> consentMap){
        // A null or empty map gives "0". Otherwise the result is always 12 characters: a leading
        // '1', then one character for each of the 11 consent keys below.
        if (consentMap == null || consentMap.size() == 0) return "0";

        // Positions are fixed: index 1 reflects isGDPRJurisdiction and index 11
        // contentPersonalization, so reordering entries changes the meaning of each position.
        char[] privacyArray = new char[]
                {
                        '1',
                        toPrivacyChar("isGDPRJurisdiction", consentMap),
                        toPrivacyChar("nonEuConsent", consentMap),
                        toPrivacyChar("coreEuConsent", consentMap),
                        toPrivacyChar("oathAsThirdParty", consentMap),
                        toPrivacyChar("analysisOfCommunications", consentMap),
                        toPrivacyChar("preciseGeolocation", consentMap),
                        toPrivacyChar("crossDeviceMapping", consentMap),
                        toPrivacyChar("accountMatching", consentMap),
                        toPrivacyChar("searchHistory", consentMap),
                        toPrivacyChar("firstPartyAds", consentMap),
                        toPrivacyChar("contentPersonalization", consentMap)
                };

        return new String(privacyArray);
    }

    public static List<HttpCookie> buildPrivacyCookies(String code, HashSet<String> opted){
        // Returns null, not an empty list, when K0 is true for the code. Otherwise the first entry
        // is the result of Predicates.c0.
        if(Predicates.K0(code)) return null;

        ArrayList<HttpCookie> cookies = new ArrayList<HttpCookie>();

        // Build Privacy Cookies
        HttpCookie ooc = Predicates.c0("OOC", code, CookieConstants.MAX_AGE);
        cookies.add(ooc);

        // Build an OOC cookie for each other opted domain
        if(opted != null){
            Iterator<String> it = opted.iterator();
            while(it.hasNext()){
                String domain = (String)it.next();
                // Domains equal to the checked domain, ignoring case, get no extra cookie. The
                // others come in the HashSet's iteration order, which is not fixed.
                if(!".yahoo.com".equalsIgnoreCase(domain)){
                    long seconds = CookieConstants.MAX_AGE;
                    HttpCookie hotlineCookie = new HttpCookie("OOC", code);
                    hotlineCookie.setDomain(domain);
                    hotlineCookie.setPath("/");
                    hotlineCookie.setMaxAge(seconds);
                    cookies.add(hotlineCookie);
                }
            }
        }

        return cookies;
    }

    /**
     * Compares the value ignoring case. A value for which K0 is true gives 'N', "optedIn" and
     * "true" give '1', and every other value, including "optedOut" and "false", gives '0'.
     */
    public static char toPrivacyChar(String key, Map<String, String> map){
        String value = map.get(key);
        if(Predicates.K0(value))
            return new Character('N');
        else if(value.equalsIgnoreCase("optedIn"))
            return new Character('1');
        else if(value.equalsIgnoreCase("optedOut"))
            return new Character('0');
        else if(value.equalsIgnoreCase("true"))
            return new Character('1');
        else if(value.equalsIgnoreCase("false"))
            return new Character('0');
        else
            return new Character('0');

    }
}
