package com.dalvolor.course.model;

import java.io.Serializable;

/**
 * One evaluation: remark and time strings plus a nested UserInfoModel for the appraiser. That
 * object reference is null until filled.
 */
public class EvaluationModel implements Serializable {
	private String appraise_remark;
	private UserInfoModel appraise_user_info;
	private String appraise_time;

	public String getAppraise_remark() {
		return appraise_remark;
	}

	public UserInfoModel getAppraise_user_info() {
		return appraise_user_info;
	}

	public String getAppraise_time() {
		return appraise_time;
	}

}
