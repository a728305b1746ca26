package com.sollarel.ads;

// one ad of a links file: "id,packageId,name,version"; the name is read by nobody
public final class AdItem {
	public String id, packageId, version;

	/**
	 * name is taken so the constructor matches the four fields of a line, but it is not kept.
	 */
	public AdItem(final String id, final String packageId, final String name, final String version) {
		this.id = id;
		this.packageId = packageId;
		this.version = version;
	}
}
