/*
 * Turns VAST ad responses into AdObject instances, fetching ad tag URLs through an HttpHandler and
 * following wrapper redirects for at most five fetches. getAdObject with an ad call string parses
 * its first ad, and fetchAdObject then re-parses each fetched redirect document into the same
 * AdObject. The other entry points fetch through fetchVast, parse with the VAST parser, and unwrap
 * by merging each redirect response into the object. fetchVast reports failures as the strings
 * "121", "102" and "104", which getAdObject(metadata, url) turns into error codes on an empty
 * AdObject. getGeminiAdObject only parses JSON already in hand.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.network;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.BeaconEvents;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.HttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.HttpResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.GeminiJSONResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.VastXMLResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.net.ssl.SSLException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Class that holds the methods for performing the getAdObject API. Also,
 * holds methods used by this API. (Class was created for separation of functionality)
 */
public class AdFetcher {

    private Context mContext;
    /**
     * Defaults to the shared YHttpHandler; setHttpHandler can swap in another implementation
     * before any fetch.
     */
    private HttpHandler mHttpHandler = YHttpHandler.getInstance();
    private AdUtil adUtil = new AdUtil();
    private VastXMLResponseParser vastParser = new VastXMLResponseParser();
    private GeminiJSONResponseParser geminiParser = new GeminiJSONResponseParser();
    /**
     * Bounds both fetchAdObject and unwrap, so an endlessly chained wrapper costs at most five
     * requests.
     */
    private static final int MAX_REDIRECTS = 5;

    public AdFetcher(Context context) {
        mContext = context;
    }

    public void setHttpHandler(HttpHandler httpHandler) {
        this.mHttpHandler = httpHandler;
    }

    // Refuses DOCTYPE declarations so that fetched XML can't pull in external entities
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        // A fresh factory is made for each parse, so no parser settings or state are shared
        // between calls.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the parser doesn't know the feature; keep its defaults
        }
        return factory;
    }

    /**
     * Follows the redirect URL held by adObject. Each pass counts the hop, records the URL's
     * domain, encodes the URL and GETs it; a 200 body is parsed as XML into the same object. I/O
     * and XML parse exceptions propagate to getAdObject, which turns them into a null result.
     */
    void fetchAdObject(AdObject adObject) throws Exception {
        DocumentBuilderFactory dBuilderFactory = newDocumentBuilderFactory();
        DocumentBuilder dBuilder = dBuilderFactory.newDocumentBuilder();

        // The object's own count restarts here, but the local counter is what bounds the loop.
        adObject.setRedirectCount(0);
        //Wrapper chains are capped at MAX_REDIRECTS fetches
        int redirects = 0;
        while (!TextUtils.isEmpty(adObject.getRedirectUrl()) && redirects < MAX_REDIRECTS) {
            redirects++;
            adObject.updateRedirectCount();
            adObject.addDmnredirectUrls(AdUtil.domainParser(adObject.getRedirectUrl()));
            YLog.i("videoadsdk_",
                "VastXMLResponseParser:getAdObject: extractAdObjectDetails redirectUrl:" + adObject.getRedirectUrl(),
                Constants.LogSensitivity.YAHOO_SENSITIVE);
            String selectiveEncodedRedirectURL = AdUtil.selectiveEncode(adObject);
            // If encoding yields an empty string, nothing is fetched and the redirect URL stays
            // set. The loop then repeats without a request until the cap is reached.
            if (!TextUtils.isEmpty(selectiveEncodedRedirectURL)) {
                long startTime = System.currentTimeMillis();
                HttpResponse httpResp = mHttpHandler.getHTTPRequest(mContext, selectiveEncodedRedirectURL);
                // Elapsed milliseconds of the request. It is stored only on success, so after
                // several hops latency holds the last successful hop.
                long endTime = System.currentTimeMillis() - startTime;
                if (httpResp != null && httpResp.isSuccess()) {
                    String mAdCall = httpResp.getResponseText();
                    InputSource is = new InputSource(new StringReader(mAdCall));
                    Document doc = dBuilder.parse(is);
                    // Cleared before parsing so that a document with no further wrapper ends the
                    // loop; the parser can set a new redirect URL to continue it.
                    adObject.setRedirectUrl("");
                    adObject.setLatency(endTime);
                    vastParser.vastAdResponseParser(doc, adObject);
                } else {
                    // A failed or non-200 fetch stops the chain and keeps the redirect URL as it
                    // was.
                    break;
                }
            }
        }
    }

    /**
     * When mAdCall has a first ad, parses it, follows its redirects, then reads the VMAP tags from
     * the whole mAdCall; otherwise, if url is set, fetches from url. Any exception fires an XML
     * parsing error beacon, logs the ad call and returns null. If neither input is usable, the
     * result is null.
     */
    public AdObject getAdObject(String mAdCall, String url, VideoAdCallMetadata adCallMetadata) {
        AdObject adObject = new AdObject(adCallMetadata);
        // vmap processing
        if (mAdCall != null) {
            String single_ad_call = AdUtil.extractFirstAd(mAdCall);
            YLog.i("videoadsdk_",
                "VideoAdsSDK: THE_AD_CALL_IS :" + single_ad_call + " xml is " + mAdCall,
                Constants.LogSensitivity.YAHOO_SENSITIVE);
            // A null from extractFirstAd passes this check; the StringReader then throws, and the
            // catch below returns null.
            if (!"".equals(single_ad_call)) {

                YLog.i("videoadsdk_",
                    "VideoAdsSDK: making the adCall :" + String.valueOf(single_ad_call),
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
                DocumentBuilderFactory dbFactory = newDocumentBuilderFactory();
                Document doc;
                try {
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(single_ad_call));
                    doc = dBuilder.parse(is);

                    vastParser.vastAdResponseParser(doc, adObject);
                    fetchAdObject(adObject);
                } catch (Exception e) {
                    YLog.e("videoadsdk_",
                        "VastXMLResponseParser:getAdObject: parsing getAdObject had an error",
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                    VideoAdsSDK.fireInstrumentationBeacon("noad",
                        Constants.ErrorTypes.XMLParsingError, null);
                    BeaconEvents.logAdCall(adObject.getLogging());
                    return null;
                }
                // Runs only after parsing succeeded, and reads from the full mAdCall, not the
                // single ad.
                vastParser.extractVMAPTags(mAdCall, adObject);
                return adObject;
            }
        }
        if (url != null) {
            // The URL is stored as the first call; fetchAdObject fetches only while
            // getRedirectUrl() is non-empty.
            adObject.setFirstCall(url);
            try {
                fetchAdObject(adObject);
            } catch (Exception e) {
                YLog.e("videoadsdk_",
                    "VastXMLResponseParser:getAdObject: parsing getAdObject had an error",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
                VideoAdsSDK.fireInstrumentationBeacon("noad",
                    Constants.ErrorTypes.XMLParsingError, null);

                BeaconEvents.logAdCall(adObject.getLogging());
                return null;
            }
            return adObject;
        } else {
            return null;
        }
    }

    /**
     * Returns null when the fetch fails or parsing finds no ads; otherwise every parsed ad is
     * unwrapped in place. The error strings from fetchVast are not separated out here and reach
     * the multi-ad parser as text.
     */
    public List<AdObject> getAdObjects(VideoAdCallMetadata metadata, String url) {
        String response = fetchVast(url);
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        List<AdObject> adObjectList = vastParser.parseMultiAdXML(metadata, response);
        if (CollectionUtil.isNullOrEmpty(adObjectList)) {
            return null;
        }

        unwrap(adObjectList);
        return adObjectList;
    }

    // Takes In XML Adcall Parses the Ad Response
    public AdObject getVastAdObject(VideoAdCallMetadata metadata, String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        // parseAdXML's result may be null, and unwrap returns at once for null.
        AdObject adObject = vastParser.parseAdXML(metadata, response);
        unwrap(adObject);
        return adObject;
    }

    /**
     * Parses JSON that was already fetched, so no request is made; null or empty input gives null.
     */
    public AdObject getGeminiAdObject(VideoAdCallMetadata metadata, String formattedJsonResponse) {
        if (TextUtils.isEmpty(formattedJsonResponse)) {
            YLog.i("videoadsdk_",
                    "MultipleAdRequests:getGeminiAdObject: gemini ad json is null or empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        return geminiParser.parseGeminiAdJSON(metadata, formattedJsonResponse);
    }

    public AdObject getAdObject(VideoAdCallMetadata metadata, String url) {
        if (TextUtils.isEmpty(url)) {
            YLog.i("videoadsdk_",
                    "MultipleAdRequests:fetchAdsSync: ad tag url is null or empty",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }

        String response = fetchVast(url);
        // Exact-match strings from fetchVast become codes on an otherwise empty AdObject: an
        // SSLException gives "121" and so code 121, another IOException gives "102", and any other
        // exception gives "104". Everything else, including null, goes to getVastAdObject.
        if (response != null && response.equals("104")) {
            AdObject adObj = new AdObject(metadata);
            adObj.setCode(104);
            return adObj;
        }
        if (response != null && response.equals("121")) {
            AdObject adObj = new AdObject(metadata);
            adObj.setCode(121);
            return adObj;
        }
        if (response != null && response.equals("102")) {
            AdObject adObj = new AdObject(metadata);
            adObj.setCode(102);
            return adObj;
        }

        return getVastAdObject(metadata, response);
    }

    private String fetchVast(String url) {
        // The URL is encoded before use; an empty result means no request and a null return.
        url = AdUtil.selectiveEncode(url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String response;
        HttpResponse httpResponse = null;
        try {
            httpResponse = mHttpHandler.getHTTPRequest(mContext, url);
        } catch (SSLException ssle) {
            return "121";
        } catch (IOException ioe) {
            return "102";
        } catch (Exception e) {
            return "104";
        }

        if (httpResponse != null && httpResponse.isSuccess()) {
            response = httpResponse.getResponseText();
        } else {
            // A null handler result or any status other than 200 gives null; YHttpHandler's
            // invalid-URL wrapper, with status 404, also ends up here.
            return null;
        }
        return response;
    }

    private void unwrap(List<AdObject> adObjects) {
        for (AdObject adObject : adObjects) {
            unwrap(adObject);
        }
    }

    /**
     * Fetches at most five times. Each pass clears the redirect URL before fetching, so a failed
     * fetch ends the loop, while a merged wrapper response can set a new one. For example, a
     * wrapper that always points to another stops after the fifth fetch with its redirect URL
     * still set.
     */
    private void unwrap(AdObject adObject) {
        if (adObject == null || TextUtils.isEmpty(adObject.getRedirectUrl())) {
            return;
        }

        //404 May turn into hundred's of request if the vast tag is represented as an infinite wrapper
        //We cap this at 5 attempts to fetch a valid vast
        int redirects = 1;
        while (!TextUtils.isEmpty(adObject.getRedirectUrl()) && redirects <= MAX_REDIRECTS) {
            String redirectUrl = adObject.getRedirectUrl();
            adObject.clearRedirectUrl();
            unwrap(redirectUrl, adObject);
            redirects++;
        }
    }

    /**
     * An empty or failed fetch leaves adObject unchanged; otherwise the parser merges the response
     * into it.
     */
    private void unwrap(String redirectUrl, AdObject adObject) {
        String response = fetchVast(redirectUrl);
        if (TextUtils.isEmpty(response)) {
            return;
        }

        vastParser.merge(adObject, response);
    }
}
