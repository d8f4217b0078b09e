/*
 * Serializable document record with identifiers, uploader name, title, view count, description,
 * rating, file name, time, three storage keys, extension, size and a TagModel list, all read
 * through getters only.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：资源信息
 * @类名：ResourceInfoModel
 */
public class ResourceInfoModel implements Serializable{

	private String doc_id;
	private String node_id;

	private String user_name;
	private String doc_title;// 文档名称

	/**
	 * View count, rating and file size are kept as Strings, so numeric use needs conversion by the
	 * caller.
	 */
	private String doc_views;// 查看次数

	private String doc_remarks;// 描述

	private String doc_remark_val;// 评分

	private String doc_file_name;

	private String on_time;

	/**
	 * The three key fields are stored independently and each has its own getter.
	 */
	private String file_key;

	private String doc_pdf_key;

	private String doc_page_key;// 图片key

	private String doc_ext_name;// 类型

	private String file_size;// 文件大小
	
	/**
	 * No default is assigned, so the list stays null unless deserialization fills it.
	 */
	private ArrayList<TagModel> tags;
	public String getDoc_id() {
		return doc_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getDoc_title() {
		return doc_title;
	}
	public String getNode_id() {
		return node_id;
	}

	public String getDoc_views() {
		return doc_views;
	}

	public String getDoc_remarks() {
		return doc_remarks;
	}

	public String getDoc_remark_val() {
		return doc_remark_val;
	}

	public String getDoc_file_name() {
		return doc_file_name;
	}


	public String getOn_time() {
		return on_time;
	}

	public String getFile_key() {
		return file_key;
	}

	public String getDoc_page_key() {
		return doc_page_key;
	}

	public String getDoc_pdf_key() {
		return doc_pdf_key;
	}
	

	public String getDoc_ext_name() {
		return doc_ext_name;
	}

	public String getFile_size() {
		return file_size;
	}

	public ArrayList<TagModel> getTags() {
		return tags;
	}
}
