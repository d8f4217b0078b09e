package com.dalvolor.course.model;

import java.io.Serializable;

/** 
 * @描述：问题信息
 * @类名：QuestionInfoModel
 */
public class QuestionInfoModel implements Serializable {

}
