package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.internal.LinkView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * <p>
 * This class is used to hold link views for screen view events
 * </p>
 * 
 */
public class LinkViews extends ArrayList<LinkView> {

	/**
	 * Generated Serial version ID
	 */
	public static final long serialVersionUID = 89168302396711004L;
	
	
	/**
	 * A null list yields an empty LinkViews. Each map becomes one LinkView, kept in the input
	 * order.
	 */
	public LinkViews(List<Map<String, String>> linkViews) {
		if (linkViews == null) {
			return;
		}
		Iterator<Map<String, String>> iterator = linkViews.iterator();
		while(iterator.hasNext()) {
			Map<String, String> linkview = iterator.next();
			addLink(linkview);
		}
	}
	
	
	/**
	 * Add a link to the link view array
	 */
	public void addLink(Map<String, String> linkview) {
		this.add(new LinkView(linkview)); 
	}
	
	
	/**
	 * Convert link view array to JSON Array 
	 * @return JSONArray
	 */
	public JSONArray toJSONArray() {
		// The output array keeps the list order and holds one JSON object per link view. An empty
		// list gives [].
		JSONArray jsonArray = new JSONArray();
		int len_linkviews = this.size();
		for(int i=0; i < len_linkviews; i++) {
			jsonArray.put(this.get(i).toJSONObject());
		}
		return jsonArray;
	}

}
