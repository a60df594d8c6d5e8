// Stand-in for AndBase's AbRequestParams: form fields and files for AbHttpUtil.post.
package com.ab.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AbRequestParams {

	final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	final LinkedHashMap<String, ArrayList<File>> files = new LinkedHashMap<String, ArrayList<File>>();
	final HashMap<String, String> contentTypes = new HashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	public void put(String key, ArrayList<File> files, String contentType) {
		this.files.put(key, files);
		contentTypes.put(key, contentType);
	}
}
