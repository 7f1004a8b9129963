/*
 * Builds relative request paths for a set of .gif endpoints, one function per endpoint, each
 * returning a path plus a query string and sending nothing itself. Every function follows the same
 * steps: it makes a list of "key=value" strings, passing each value through URLEncoder with UTF-8,
 * turns each absent optional value into a null entry, drops those entries with filterNotNull and
 * joins the rest with "&". No state is shared and no call order is needed, so each call depends
 * only on its arguments. Each result starts with a bare segment such as trk/, ads/, lstr/ or qoe/
 * and has no leading slash or host, so the caller must put a base URL in front before sending it.
 */
package com.quatador.o2.android.vrmsdk.metrics

import java.net.URLEncoder

/**
 * Tracking definition to create an URL from a given params.
 */
// URL - trk/context-started.gif?
fun contextStarted (app_id: String, bcid: String, pid: String, bid: String? = null, vid: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, r: String, seq: String? = null, vvuid: String? = null, vcid: String? = null, mpid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null,  spaceid : String) : String {
    // Returns the fixed path followed by the query. The braces form a lambda that the trailing ()
    // invokes at once, so the result is the same as writing the listOf chain directly. With only
    // the required arguments, for example app_id = "a", bcid = "b", pid = "p", r = "x y", cb = "1"
    // and spaceid = "9", the result is
    // trk/context-started.gif?app_id=a&bcid=b&pid=p&r=x+y&cb=1&spaceid=9.
    return "trk/context-started.gif?" + {
        // Pairs appear in the query in list order, which here matches the parameter order. A
        // required value always yields a pair. Each nullable value goes through ?.let, which gives
        // null when the argument is null, and filterNotNull then removes that entry. The smart
        // cast to String inside let works because function parameters cannot be reassigned. An
        // empty string is not null, so it still produces a pair such as "bid=" with nothing after
        // the equals sign.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-play.gif?
fun videoPlay (app_id: String, bcid: String, pid: String, vid: String, bid: String? = null, vpt: String? = null, w: String? = null, h: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, ts: String? = null, r: String, seq: String? = null, vvuid: String? = null, vcid: String? = null, mpid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null,  spaceid : String) : String {
    // Requires vid as well as app_id, bcid, pid, r, cb and spaceid, so vid always follows pid in
    // the query. All parameters share the type String, so a positional call that swaps two
    // arguments still compiles and silently sends each value under the wrong key. Named arguments
    // keep every value under its intended key.
    return "trk/video-play.gif?" + {
        // URLEncoder.encode applies form encoding. Letters, digits and the characters . - * _ stay
        // as they are, a space becomes +, and every other byte of the UTF-8 form becomes %XX. So
        // "a&b=c" becomes a%26b%3Dc and cannot split a pair or add one. Keys are literals and are
        // not encoded. Every Java platform must support the charset name "UTF-8", so the checked
        // encoding exception of this overload is not expected here.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "vid=" + URLEncoder.encode(vid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            w?.let { "w=" + URLEncoder.encode(w, "UTF-8") },
            h?.let { "h=" + URLEncoder.encode(h, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            ts?.let { "ts=" + URLEncoder.encode(ts, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-decile.gif?
fun videoDeciles (app_id: String, bcid: String, pid: String, vid: String, d: String, bid: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, vpt: String? = null, ts: String? = null, r: String, seq: String? = null, vvuid: String? = null, vcid: String? = null, mpid: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Requires both vid and d, with d placed right after vid. Unlike videoPlay and videoQuartiles,
    // it accepts no bckt or expn, so those keys never appear on this path. All other optional keys
    // keep the positions they have in the listOf below.
    return "trk/video-decile.gif?" + {
        // How an optional value flows: with vpt = "1.5" and ts = null, the list holds "vpt=1.5"
        // and then a null in the ts slot. filterNotNull drops the null, so joinToString gives
        // ...&vpt=1.5&r=... and never an empty segment such as && between neighbours. The dot in
        // "1.5" is left as it is by the encoder.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "vid=" + URLEncoder.encode(vid, "UTF-8"),
            "d=" + URLEncoder.encode(d, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            ts?.let { "ts=" + URLEncoder.encode(ts, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-quartile.gif?
fun videoQuartiles (app_id: String, bcid: String, pid: String, vid: String, q: String, bid: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, vpt: String? = null, ts: String? = null, r: String, seq: String? = null, vvuid: String? = null, vcid: String? = null, mpid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null,  spaceid : String) : String {
    // Same as videoDeciles, but q takes the slot that d holds there. It also accepts bckt and
    // expn, which come between m.fwsitesection and spaceid when they are given. The required pairs
    // are app_id, bcid, pid, vid, q, r, cb and spaceid.
    return "trk/video-quartile.gif?" + {
        // The parameter mfwsitesection is sent under the key m.fwsitesection. The dot exists only
        // in the literal key, so renaming the Kotlin parameter leaves the query unchanged, while
        // editing the literal changes what the endpoint receives. With mfwsitesection = "x/y" the
        // pair is m.fwsitesection=x%2Fy.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "vid=" + URLEncoder.encode(vid, "UTF-8"),
            "q=" + URLEncoder.encode(q, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            ts?.let { "ts=" + URLEncoder.encode(ts, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-time.gif?
fun videoTime (app_id: String, bcid: String, pid: String, vid: String, bid: String? = null, vpt: String? = null, t: String? = null, pct: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, ts: String? = null, r: String, seq: String? = null, vvuid: String? = null, vcid: String? = null, mpid: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Requires vid. The optional t and pct come after vpt in the query when they are given. No
    // value is checked or converted: numbers must already be formatted as strings by the caller,
    // and whatever text they hold is sent after encoding.
    return "trk/video-time.gif?" + {
        // joinToString uses "&" as the separator with no prefix or postfix, so the string ends
        // with the spaceid pair and never with a trailing "&". The "?" comes only from the path
        // literal in the concatenation above, so an all-null optional set still yields a valid
        // "path?pairs" form.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "vid=" + URLEncoder.encode(vid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            pct?.let { "pct=" + URLEncoder.encode(pct, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            ts?.let { "ts=" + URLEncoder.encode(ts, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-stats.gif?
fun videoStats (app_id: String, bcid: String, pid: String, bid: String? = null, nv: String? = null, t: String? = null, ac: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, r: String, vvuid: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Unlike the video builders above, this one takes no vid, seq, vcid or mpid. nv, t and ac are
    // optional and come after bid. The required pairs are app_id, bcid, pid, r, cb and spaceid.
    // For example, with each set to "1" and the optional values null, the result is
    // trk/video-stats.gif?app_id=1&bcid=1&pid=1&r=1&cb=1&spaceid=1.
    return "trk/video-stats.gif?" + {
        // Each element of listOf has the type String? because the ?.let branches can be null.
        // filterNotNull narrows the list to List<String>, and if every optional argument is null,
        // the query holds only the required pairs in their fixed order.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            nv?.let { "nv=" + URLEncoder.encode(nv, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            ac?.let { "ac=" + URLEncoder.encode(ac, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/slot-opp.gif?
fun slotOpp (app_id: String, bcid: String, pid: String, at: String, bid: String? = null, vid: String? = null, slot: String, pt: String? = null, pv: String? = null, ps: String? = null, sid: String? = null, txid: String? = null, r: String, vvuid: String? = null, cb: String, s: String? = null, w: String? = null, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Requires at and slot in addition to app_id, bcid, pid, r, cb and spaceid. slot comes after
    // the optional bid and vid. With both of those null the query reads ...&at=A&slot=S&..., and
    // with vid = "V" it reads ...&at=A&vid=V&slot=S&.... The list decides the order, not whether a
    // value is present.
    return "trk/slot-opp.gif?" + {
        // The optional ps, txid, s, w, poid, adseq, bckt, expn and pblob_id are each written only
        // when non-null. A caller can therefore pass just the values it has and leave no empty
        // keys in the URL. The key s is written right after cb.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            "slot=" + URLEncoder.encode(slot, "UTF-8"),
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            s?.let { "s=" + URLEncoder.encode(s, "UTF-8") },
            w?.let { "w=" + URLEncoder.encode(w, "UTF-8") },
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/ad-request.gif?
fun adRequest (app_id: String, bcid: String, pid: String, at: String, bid: String? = null, vid: String? = null, asn: String? = null, pt: String? = null, ps: String? = null, txid: String? = null, pv: String? = null, sid: String? = null, r: String, vvuid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null,  spaceid : String) : String {
    // Takes the same required set as slotOpp without slot: app_id, bcid, pid, at, r, cb and
    // spaceid. The optional asn comes right after vid. Here txid comes before pv, whereas slotOpp
    // puts it after sid. Only the order of the listOf entries decides where a key lands.
    return "trk/ad-request.gif?" + {
        // Each value is encoded on its own, and joinToString adds the separators afterwards, so a
        // value holding & or = stays inside its own pair. For example, expn = "a=b&c" becomes
        // expn=a%3Db%26c and adds no extra keys.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            asn?.let { "asn=" + URLEncoder.encode(asn, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - ads/ad-request.gif?
fun adServerRequest (app_id: String, bcid: String? = null, pid: String, bid: String? = null, rid: String? = null, ps: String? = null, r: String? = null, uuid: String? = null, vvuid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Uses the ads/ prefix instead of trk/. Here bcid and r are nullable, so the only pairs always
    // present are app_id, pid, cb and spaceid. A call with app_id = "a", pid = "p", cb = "1" and
    // spaceid = "9" yields ads/ad-request.gif?app_id=a&pid=p&cb=1&spaceid=9.
    return "ads/ad-request.gif?" + {
        // Shares the file name ad-request.gif with adRequest but under a different prefix, so the
        // two are separate endpoints. This one accepts rid, uuid, cpm and pblob_id, which
        // adRequest does not. It lacks at, vid, asn, pt, pv, sid and txid.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            bcid?.let { "bcid=" + URLEncoder.encode(bcid, "UTF-8") },
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            uuid?.let { "uuid=" + URLEncoder.encode(uuid, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/ad-issue.gif?
fun adIssue (app_id: String, bcid: String, pid: String, v: String, at: String, bid: String? = null, vid: String? = null, dt: String? = null, stg: String? = null, pt: String? = null, pv: String? = null, ps: String? = null, sid: String? = null, txid: String? = null, rid: String? = null, rcid: String? = null, r: String, aen: String? = null, vvuid: String? = null, cb: String, aid: String? = null, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Requires v and at after pid, giving eight required pairs: app_id, bcid, pid, v, at, r, cb
    // and spaceid. All other parameters default to null, so a caller using named arguments can
    // leave them out entirely.
    return "trk/ad-issue.gif?" + {
        // With all twenty-one optional values null, the query is app_id, bcid, pid, v, at, r, cb,
        // spaceid in that order. Each non-null optional value goes into its fixed slot. For
        // example, rcid lands between rid and r, and aid lands between cb and m.fwsitesection.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "v=" + URLEncoder.encode(v, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            dt?.let { "dt=" + URLEncoder.encode(dt, "UTF-8") },
            stg?.let { "stg=" + URLEncoder.encode(stg, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            rcid?.let { "rcid=" + URLEncoder.encode(rcid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            aen?.let { "aen=" + URLEncoder.encode(aen, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            aid?.let { "aid=" + URLEncoder.encode(aid, "UTF-8") },
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/ad-view-time.gif?
fun adViewTime (app_id: String, bcid: String, bid: String? = null, pid: String, vid: String? = null, sid: String? = null, s: String? = null, pt: String? = null, pv: String? = null, vvuid: String? = null, txid: String? = null, rid: String? = null, adid: String? = null, t: String? = null, r: String, cb: String, al: String? = null, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Here bid is declared and listed between bcid and pid, so with bid = "B" the query begins
    // app_id=..&bcid=..&bid=B&pid=.... bid has a default but comes before the required pid, so a
    // positional call cannot skip it. This is another reason to call these builders with named
    // arguments.
    return "trk/ad-view-time.gif?" + {
        // r and cb are required and adjacent in the query. adid, t and al are optional, and al is
        // placed after cb rather than before it. As in the other ad builders, cpm and pblob_id
        // follow expn and come just before spaceid.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            s?.let { "s=" + URLEncoder.encode(s, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            adid?.let { "adid=" + URLEncoder.encode(adid, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            al?.let { "al=" + URLEncoder.encode(al, "UTF-8") },
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/ad-engine-request.gif?
fun adEngineRequest (app_id: String, bcid: String, pid: String, v: String, at: String, bid: String? = null, vid: String? = null, pt: String? = null, pv: String? = null, ps: String? = null, sid: String? = null, txid: String? = null, rid: String? = null, rcid: String? = null, r: String, aen: String? = null, vvuid: String? = null, cb: String, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Has the same shape as adIssue without dt, stg and aid. The required pairs are app_id, bcid,
    // pid, v, at, r, cb and spaceid, and the optional pairs keep the same order relative to one
    // another as in adIssue.
    return "trk/ad-engine-request.gif?" + {
        // Each pair is built by plain string concatenation, and every key literal already holds
        // its "=". A new key must follow the form "key=" + URLEncoder.encode(value, "UTF-8"). It
        // must go before the spaceid entry if spaceid is to stay last, as it is in every builder
        // in this file.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "v=" + URLEncoder.encode(v, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            rcid?.let { "rcid=" + URLEncoder.encode(rcid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            aen?.let { "aen=" + URLEncoder.encode(aen, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/ad-engine-response.gif?
fun adEngineResponse (app_id: String, bcid: String, pid: String, v: String, at: String, ar: String, bid: String? = null, aert: String? = null, vid: String? = null, to: String? = null, ft: String? = null, pt: String? = null, pv: String? = null, ps: String? = null, sid: String? = null, txid: String? = null, rid: String? = null, rcid: String? = null, r: String, aen: String? = null, vvuid: String? = null, cb: String, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Adds ar as a required value after at, giving nine required pairs: app_id, bcid, pid, v, at,
    // ar, r, cb and spaceid. The optional aert comes between bid and vid, and to and ft follow
    // vid.
    return "trk/ad-engine-response.gif?" + {
        // Example: with v = "2", at = "x", ar = "0", every other required value "1" and every
        // optional value null, the result is
        // trk/ad-engine-response.gif?app_id=1&bcid=1&pid=1&v=2&at=x&ar=0&r=1&cb=1&spaceid=1.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "v=" + URLEncoder.encode(v, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            "ar=" + URLEncoder.encode(ar, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            aert?.let { "aert=" + URLEncoder.encode(aert, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            to?.let { "to=" + URLEncoder.encode(to, "UTF-8") },
            ft?.let { "ft=" + URLEncoder.encode(ft, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            rcid?.let { "rcid=" + URLEncoder.encode(rcid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            aen?.let { "aen=" + URLEncoder.encode(aen, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/ad-engine-flow.gif?
fun adEngineFlow (app_id: String, bcid: String, pid: String, v: String, at: String, bid: String? = null, vid: String? = null, w: String? = null, h: String? = null, ap: String, stg: String? = null, pt: String? = null, pv: String? = null, ps: String? = null, sid: String? = null, txid: String? = null, rid: String? = null, rcid: String? = null, r: String, aen: String? = null, vvuid: String? = null, cb: String, aid: String? = null, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Requires ap, which is declared after the optional bid, vid, w and h. Defaulted and required
    // parameters are mixed, so a positional caller must supply every argument before ap. The
    // required pairs are app_id, bcid, pid, v, at, ap, r, cb and spaceid.
    return "trk/ad-engine-flow.gif?" + {
        // w and h come before ap in the query even though ap is required. For example, with bid
        // and vid null, w = "300" and h = null, the query reads ...&at=A&w=300&ap=P&.... The
        // optional stg follows ap directly.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "v=" + URLEncoder.encode(v, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            w?.let { "w=" + URLEncoder.encode(w, "UTF-8") },
            h?.let { "h=" + URLEncoder.encode(h, "UTF-8") },
            "ap=" + URLEncoder.encode(ap, "UTF-8"),
            stg?.let { "stg=" + URLEncoder.encode(stg, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            txid?.let { "txid=" + URLEncoder.encode(txid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            rcid?.let { "rcid=" + URLEncoder.encode(rcid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            aen?.let { "aen=" + URLEncoder.encode(aen, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            aid?.let { "aid=" + URLEncoder.encode(aid, "UTF-8") },
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/mrc-ad-view.gif?
fun adViewability (app_id: String, bcid: String, pid: String, v: String, ap: String, at: String, vstd: String, vid: String? = null, bid: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, r: String, vvuid: String? = null, cb: String, mfwsitesection: String? = null, poid: String? = null, adseq: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Requires v, ap, at and vstd in that order after pid, so the first seven pairs are always
    // app_id, bcid, pid, v, ap, at, vstd. Here ap comes before at, whereas adEngineFlow lists at
    // first.
    return "trk/mrc-ad-view.gif?" + {
        // vid and bid follow vstd and come in the reverse of their order in most other builders,
        // where bid comes before vid. The endpoint receives whatever order the listOf entries
        // give.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "v=" + URLEncoder.encode(v, "UTF-8"),
            "ap=" + URLEncoder.encode(ap, "UTF-8"),
            "at=" + URLEncoder.encode(at, "UTF-8"),
            "vstd=" + URLEncoder.encode(vstd, "UTF-8"),
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            poid?.let { "poid=" + URLEncoder.encode(poid, "UTF-8") },
            adseq?.let { "adseq=" + URLEncoder.encode(adseq, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/impression.gif?
fun impressions (app_id: String, bcid: String, pid: String, bid: String? = null, pt: String? = null, sid: String? = null, r: String, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Accepts no pv or vvuid, and its only optional keys are bid, pt, sid and m.fwsitesection.
    // With bid = "B" and the other optional values null, the result is
    // trk/impression.gif?app_id=a&bcid=b&pid=p&bid=B&r=x&cb=1&spaceid=9.
    return "trk/impression.gif?" + {
        // listOf builds a read-only list, and filterNotNull returns a new one. Each call therefore
        // makes its own list and string, and calls from different threads share nothing in this
        // code.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-impression.gif?
fun videoImpression (app_id: String, bcid: String, pid: String, vid: String, bid: String? = null, pt: String? = null, pv: String? = null, r: String, sid: String? = null, vpt: String? = null, ts: String? = null, cb: String, w: String? = null, h: String? = null, vcid: String? = null, mpid: String? = null, seq: String? = null, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null,  spaceid : String) : String {
    // Requires vid. r comes after pv and before sid, and cb comes before w and h. So the query
    // order differs from videoPlay even though most of the keys are the same.
    return "trk/video-impression.gif?" + {
        // seq is placed near the end, after mpid, rather than right after r as in videoPlay. Only
        // its position in this list decides that.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "vid=" + URLEncoder.encode(vid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            ts?.let { "ts=" + URLEncoder.encode(ts, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            w?.let { "w=" + URLEncoder.encode(w, "UTF-8") },
            h?.let { "h=" + URLEncoder.encode(h, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/display.gif?
fun displays (app_id: String, bcid: String, pid: String, bid: String? = null, sid: String? = null, dt: String? = null, w: String? = null, h: String? = null, pt: String? = null, pv: String? = null, r: String, vvuid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null, ab: String? = null,  spaceid : String) : String {
    // Takes no vid. dt, w, h and ab are optional, and ab comes just before spaceid. The required
    // pairs are app_id, bcid, pid, r, cb and spaceid.
    return "trk/display.gif?" + {
        // Example: with dt = "t", w = "320", h = "50" and the other optional values null, the
        // result is trk/display.gif?app_id=a&bcid=b&pid=p&dt=t&w=320&h=50&r=x&cb=1&spaceid=9.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            dt?.let { "dt=" + URLEncoder.encode(dt, "UTF-8") },
            w?.let { "w=" + URLEncoder.encode(w, "UTF-8") },
            h?.let { "h=" + URLEncoder.encode(h, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            "r=" + URLEncoder.encode(r, "UTF-8"),
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            ab?.let { "ab=" + URLEncoder.encode(ab, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - ads/ad-start.gif?
fun adStart (app_id: String, bcid: String? = null, sid: String, pid: String, bid: String? = null, rid: String? = null, ps: String? = null, r: String? = null, uuid: String? = null, vvuid: String? = null, cb: String, mfwsitesection: String? = null, bckt: String? = null, expn: String? = null, cpm: String? = null, pblob_id: String? = null,  spaceid : String) : String {
    // Uses the ads/ prefix like adServerRequest and has nearly the same keys, but here sid is
    // required and comes right after the optional bcid. bcid and r are optional, so the pairs
    // always present are app_id, sid, pid, cb and spaceid.
    return "ads/ad-start.gif?" + {
        // When bcid is null the query begins app_id=..&sid=.., and when bcid is given it begins
        // app_id=..&bcid=..&sid=.... The remaining optional pairs follow pid in the order listed.
        listOf(
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            bcid?.let { "bcid=" + URLEncoder.encode(bcid, "UTF-8") },
            "sid=" + URLEncoder.encode(sid, "UTF-8"),
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            rid?.let { "rid=" + URLEncoder.encode(rid, "UTF-8") },
            ps?.let { "ps=" + URLEncoder.encode(ps, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            uuid?.let { "uuid=" + URLEncoder.encode(uuid, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bckt?.let { "bckt=" + URLEncoder.encode(bckt, "UTF-8") },
            expn?.let { "expn=" + URLEncoder.encode(expn, "UTF-8") },
            cpm?.let { "cpm=" + URLEncoder.encode(cpm, "UTF-8") },
            pblob_id?.let { "pblob_id=" + URLEncoder.encode(pblob_id, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - trk/video-3sec.gif?
fun video3Sec (bid: String? = null, pid: String, bcid: String, vid: String, pv: String? = null, sid: String? = null, seq: String? = null, r: String? = null, vpt: String? = null, pt: String? = null, cb: String, app_id: String, vvuid: String? = null, vcid: String? = null, mpid: String? = null, mfwsitesection: String? = null, bft: String? = null, bit: String? = null, cvt: String? = null, vcdn: String? = null, apid: String? = null, pvwsound: String? = null,  spaceid : String) : String {
    // Starts its query with the optional bid rather than app_id, and app_id is required but comes
    // after cb. The required pairs are pid, bcid, vid, cb, app_id and spaceid. r is optional here,
    // unlike in the trk/ builders above.
    return "trk/video-3sec.gif?" + {
        // pvwsound is sent under the literal key p.vw.sound and mfwsitesection under
        // m.fwsitesection. These two are the only keys in the file whose text differs from the
        // parameter name. For example, pvwsound = "1" adds p.vw.sound=1 just before spaceid.
        listOf(
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            "vid=" + URLEncoder.encode(vid, "UTF-8"),
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            "app_id=" + URLEncoder.encode(app_id, "UTF-8"),
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            vcid?.let { "vcid=" + URLEncoder.encode(vcid, "UTF-8") },
            mpid?.let { "mpid=" + URLEncoder.encode(mpid, "UTF-8") },
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            bft?.let { "bft=" + URLEncoder.encode(bft, "UTF-8") },
            bit?.let { "bit=" + URLEncoder.encode(bit, "UTF-8") },
            cvt?.let { "cvt=" + URLEncoder.encode(cvt, "UTF-8") },
            vcdn?.let { "vcdn=" + URLEncoder.encode(vcdn, "UTF-8") },
            apid?.let { "apid=" + URLEncoder.encode(apid, "UTF-8") },
            pvwsound?.let { "p.vw.sound=" + URLEncoder.encode(pvwsound, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - lstr/heartbeat.gif?
fun heartbeat (pid: String, bid: String? = null, vid: String? = null, bcid: String, r: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, vvuid: String? = null, app_id: String? = null, cvt: String? = null, t: String? = null, seq: String? = null, w: String? = null, h: String? = null, vpt: String? = null, bft: String? = null, bit: String? = null, vcdn: String? = null, cb: String, mfwsitesection: String? = null, apid: String? = null, pvwsound: String? = null,  spaceid : String) : String {
    // Uses the lstr/ prefix and puts pid first. Only pid, bcid, cb and spaceid are required, and
    // app_id and r are nullable, so both may be left out.
    return "lstr/heartbeat.gif?" + {
        // Minimal example: with pid = "p", bcid = "b", cb = "1", spaceid = "9" and every optional
        // value null, the result is lstr/heartbeat.gif?pid=p&bcid=b&cb=1&spaceid=9.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            cvt?.let { "cvt=" + URLEncoder.encode(cvt, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            seq?.let { "seq=" + URLEncoder.encode(seq, "UTF-8") },
            w?.let { "w=" + URLEncoder.encode(w, "UTF-8") },
            h?.let { "h=" + URLEncoder.encode(h, "UTF-8") },
            vpt?.let { "vpt=" + URLEncoder.encode(vpt, "UTF-8") },
            bft?.let { "bft=" + URLEncoder.encode(bft, "UTF-8") },
            bit?.let { "bit=" + URLEncoder.encode(bit, "UTF-8") },
            vcdn?.let { "vcdn=" + URLEncoder.encode(vcdn, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            apid?.let { "apid=" + URLEncoder.encode(apid, "UTF-8") },
            pvwsound?.let { "p.vw.sound=" + URLEncoder.encode(pvwsound, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - qoe/intent.gif?
fun intent (pid: String, bid: String? = null, bcid: String, sid: String? = null, vid: String? = null, pv: String? = null, pt: String? = null, r: String? = null, url: String? = null, vvuid: String? = null, it: String? = null, app_id: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // All the qoe/ builders share the required set pid, bcid, cb and spaceid and take app_id and r
    // as optional. The url value is encoded like any other, so "a/b?c=d" is sent as a%2Fb%3Fc%3Dd
    // and does not break the surrounding query.
    return "qoe/intent.gif?" + {
        // Inside it?.let { ... encode(it, ...) }, the name it refers to the lambda's implicit
        // parameter. That parameter hides the function parameter of the same name but holds the
        // same non-null string, so the encoded value is the same.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            url?.let { "url=" + URLEncoder.encode(url, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            it?.let { "it=" + URLEncoder.encode(it, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - qoe/start.gif?
fun start (pid: String, bid: String? = null, bcid: String, sid: String? = null, vid: String? = null, it: String? = null, pv: String? = null, pt: String? = null, r: String? = null, url: String? = null, vvuid: String? = null, app_id: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Has the same keys as intent, but the pair it comes right after vid instead of after vvuid.
    // That position is the only difference in the query.
    return "qoe/start.gif?" + {
        // Example: with pid = "p", bcid = "b", it = "x y", cb = "1", spaceid = "9" and the rest
        // null, the result is qoe/start.gif?pid=p&bcid=b&it=x+y&cb=1&spaceid=9.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            it?.let { "it=" + URLEncoder.encode(it, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            url?.let { "url=" + URLEncoder.encode(url, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - qoe/error.gif?
fun error (pid: String, bid: String? = null, bcid: String, vid: String? = null, msg: String? = null, ec: String? = null, it: String? = null, t: String? = null, r: String? = null, url: String? = null, pt: String? = null, pv: String? = null, sid: String? = null, app_id: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Adds the optional msg and ec after vid and accepts no vvuid. msg is form-encoded like any
    // value, so "Load failed: 404" becomes Load+failed%3A+404.
    return "qoe/error.gif?" + {
        // Here pt, pv and sid come after url, later than in the other qoe/ builders. app_id is
        // still the last optional key before cb.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            msg?.let { "msg=" + URLEncoder.encode(msg, "UTF-8") },
            ec?.let { "ec=" + URLEncoder.encode(ec, "UTF-8") },
            it?.let { "it=" + URLEncoder.encode(it, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            url?.let { "url=" + URLEncoder.encode(url, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - qoe/ray-load.gif?
fun rayLoad (pid: String, bid: String? = null, bcid: String, sid: String? = null, vid: String? = null, it: String? = null, pv: String? = null, pt: String? = null, r: String? = null, t: String? = null, url: String? = null, lvl: String? = null, vvuid: String? = null, app_id: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Has the same layout as start plus an optional t between r and url and an optional lvl
    // between url and vvuid.
    return "qoe/ray-load.gif?" + {
        // Example: with lvl = "2", t = "10" and the other optional values null, the result is
        // qoe/ray-load.gif?pid=p&bcid=b&t=10&lvl=2&cb=1&spaceid=9.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            it?.let { "it=" + URLEncoder.encode(it, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            url?.let { "url=" + URLEncoder.encode(url, "UTF-8") },
            lvl?.let { "lvl=" + URLEncoder.encode(lvl, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - qoe/buffer-start.gif?
fun bufferStart (pid: String, bid: String? = null, bcid: String, sid: String? = null, vid: String? = null, it: String? = null, pv: String? = null, pt: String? = null, r: String? = null, t: String? = null, url: String? = null, vvuid: String? = null, app_id: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Has the same keys in the same order as rayLoad, minus lvl.
    return "qoe/buffer-start.gif?" + {
        // pid, bcid, cb and spaceid have non-null Kotlin types, so Kotlin callers cannot pass null
        // for them, and these four pairs are always present in the result.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            it?.let { "it=" + URLEncoder.encode(it, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            url?.let { "url=" + URLEncoder.encode(url, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}

// URL - qoe/buffer-end.gif?
fun bufferEnd (pid: String, bid: String? = null, bcid: String, sid: String? = null, vid: String? = null, it: String? = null, bt: String? = null, pv: String? = null, pt: String? = null, r: String? = null, t: String? = null, url: String? = null, vvuid: String? = null, app_id: String? = null, cb: String, mfwsitesection: String? = null,  spaceid : String) : String {
    // Same as bufferStart, plus an optional bt placed right after it.
    return "qoe/buffer-end.gif?" + {
        // Example: with it = "a", bt = "250" and the other optional values null, the result is
        // qoe/buffer-end.gif?pid=p&bcid=b&it=a&bt=250&cb=1&spaceid=9.
        listOf(
            "pid=" + URLEncoder.encode(pid, "UTF-8"),
            bid?.let { "bid=" + URLEncoder.encode(bid, "UTF-8") },
            "bcid=" + URLEncoder.encode(bcid, "UTF-8"),
            sid?.let { "sid=" + URLEncoder.encode(sid, "UTF-8") },
            vid?.let { "vid=" + URLEncoder.encode(vid, "UTF-8") },
            it?.let { "it=" + URLEncoder.encode(it, "UTF-8") },
            bt?.let { "bt=" + URLEncoder.encode(bt, "UTF-8") },
            pv?.let { "pv=" + URLEncoder.encode(pv, "UTF-8") },
            pt?.let { "pt=" + URLEncoder.encode(pt, "UTF-8") },
            r?.let { "r=" + URLEncoder.encode(r, "UTF-8") },
            t?.let { "t=" + URLEncoder.encode(t, "UTF-8") },
            url?.let { "url=" + URLEncoder.encode(url, "UTF-8") },
            vvuid?.let { "vvuid=" + URLEncoder.encode(vvuid, "UTF-8") },
            app_id?.let { "app_id=" + URLEncoder.encode(app_id, "UTF-8") },
            "cb=" + URLEncoder.encode(cb, "UTF-8"),
            mfwsitesection?.let { "m.fwsitesection=" + URLEncoder.encode(mfwsitesection, "UTF-8") },
            "spaceid=" + URLEncoder.encode(spaceid, "UTF-8")
        ).filterNotNull().joinToString("&")
    }()
}
