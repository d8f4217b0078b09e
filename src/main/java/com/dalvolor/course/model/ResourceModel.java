/*
 * A Serializable record of one resource, so AppTools.writeLocalResource can store a list of them
 * in ACache. Every field is a String, so the reader must parse numeric ones such as file_size and
 * on_time.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * One resource of a resource list. on_time is a Unix timestamp in seconds, file_size is in bytes
 * and file_type is the extension without its dot.
 */
public class ResourceModel implements Serializable {
	private String id;
	private String title;
	private String resource_type;
	private String node_id;
	private String file_size;
	private String views;
	/**
	 * Passed as it is to AppTools.TimeStamp2Date, which returns "" when the value does not parse.
	 */
	private String on_time;
	private String file_key;
	/**
	 * Looked up in FileTypeConfig.fileTypeMap, whose keys are lower-case, so "PPTX" must be
	 * lower-cased before it maps to PPT.
	 */
	private String file_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setResource_type(String resource_type) {
		this.resource_type = resource_type;
	}

	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getOn_time() {
		return on_time;
	}

	public void setOn_time(String on_time) {
		this.on_time = on_time;
	}

	public String getFile_key() {
		return file_key;
	}

	public void setFile_key(String file_key) {
		this.file_key = file_key;
	}

	public String getFile_type() {
		return file_type;
	}

	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
}
