/*
 * Serializable comment page holding an int total and a list of CommentModel entries, used as the
 * data of IresourceCommentModel.
 */
package com.dalvolor.course.model;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * @描述：资源评论列表
 * @类名：ResourceCommentModel
 */
public class ResourceCommentModel implements Serializable {
	private int count;// 总个数
	private ArrayList<CommentModel> data;// 评论列表

	public int getCount() {
		return count;
	}

	public ArrayList<CommentModel> getData() {
		return data;
	}

}
