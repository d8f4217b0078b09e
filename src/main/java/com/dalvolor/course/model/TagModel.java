/*
 * Serializable tag with a name and a word; only word can be changed after creation, through
 * setWord.
 */
package com.dalvolor.course.model;

import java.io.Serializable;

/** 
 * @描述：标签
 * @类名：TagModel
 */
public class TagModel implements Serializable{
	
	private String tag_name;
	private String word;
	
	public String getTag_name() {
		return tag_name;
	}
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
}
