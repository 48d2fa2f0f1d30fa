/*
 * Holds one module's settings and converts them to and from JSON. toJSON and fromJSON use the same
 * keys (id, order, category, download_link, class_name, package_name, status, version, flag,
 * properties), so a spec written by toJSON reads back with the same values. clone() gives a copy
 * whose property map is its own. Every field may be null; nothing here checks them.
 */
package com.sellarel.framework.data.controller.module;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * How one measurement module is set up for an account: its id, class, order, whether it is shown,
 * and named properties ("default_install", "default_show_in_homepage", ...). Kept as JSON in the
 * account's specification file and on the server.
 */
public class ModuleSpecification implements Cloneable {

	private String				id;

	private Integer				order;

	private Integer				category;

	private String				downloadLink;

	private String				className;

	private String				packageName;

	private ModuleStatus		moduleStatus;

	private String				version;

	private String				flag;

	/**
	 * Values are kept as text; fromJSON turns any JSON value into its string form, so true becomes
	 * "true".
	 */
	private Map<String, String>	properties	= new HashMap<String, String>();

	public String getModuleId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public ModuleStatus getModuleStatus() {
		return moduleStatus;
	}

	public void setModuleStatus(ModuleStatus moduleStatus) {
		this.moduleStatus = moduleStatus;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	@Override
	public Object clone() {
		try {
			ModuleSpecification copy = (ModuleSpecification) super.clone();
			// super.clone() shares the map, so it is copied to keep the two specs' properties
			// apart; the other fields are strings, boxed integers and an enum, which are immutable
			// and stay shared.
			copy.properties = new HashMap<String, String>(properties);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Not reached, since the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject properties = new JSONObject();
		for (Map.Entry<String, String> property : this.properties.entrySet()) {
			properties.put(property.getKey(), property.getValue());
		}
		// Null fields are left out, as JSONObject.put removes a key given null; a null status is
		// passed as null for the same effect.
		return new JSONObject().put("id", id).put("order", order).put("category", category)
				.put("download_link", downloadLink).put("class_name", className).put("package_name", packageName)
				.put("status", moduleStatus == null ? null : moduleStatus.name()).put("version", version)
				.put("flag", flag).put("properties", properties);
	}

	public static ModuleSpecification fromJSON(JSONObject json) {
		ModuleSpecification spec = new ModuleSpecification();
		spec.id = json.optString("id", null);
		// A present key whose value is not a number reads as 0 through optInt; an absent key gives
		// null.
		spec.order = json.has("order") ? Integer.valueOf(json.optInt("order")) : null;
		spec.category = json.has("category") ? Integer.valueOf(json.optInt("category")) : null;
		spec.downloadLink = json.optString("download_link", null);
		spec.className = json.optString("class_name", null);
		spec.packageName = json.optString("package_name", null);
		String status = json.optString("status", null);
		// An unknown status name makes ModuleStatus.valueOf throw IllegalArgumentException.
		spec.moduleStatus = status == null ? null : ModuleStatus.valueOf(status);
		spec.version = json.optString("version", null);
		spec.flag = json.optString("flag", null);
		// Without a properties object the spec keeps its empty map.
		JSONObject properties = json.optJSONObject("properties");
		if (properties != null) {
			for (Iterator<String> keys = properties.keys(); keys.hasNext();) {
				String key = keys.next();
				spec.properties.put(key, properties.optString(key));
			}
		}
		return spec;
	}
}
