/*
 * Plain holder pairing an int version with a long size, both public and mutable.
 */
package com.ucweb.db.xlib.bean;

/**
 * assets 中 version.json 的内容
 */
public class VersionJson {
	public int version;
	public long size;

	public VersionJson(int version, long size) {
		this.version = version;
		this.size = size;
	}
}
