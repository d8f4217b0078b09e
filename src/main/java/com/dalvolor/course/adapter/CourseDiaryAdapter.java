/*
 * Binds a timetable grid where each row is a lesson slot numbered from 1 and five columns stand
 * for weekdays 1 to 5. For every cell, setImg paints the top image from the lesson's status flags,
 * and getView then reads that background to choose what a tap does. A painted cell opens
 * CourserInfoActivity with the lesson id, and an empty cell may open CourseEditActivity through
 * startIntent. Adding is allowed or refused from constructor state, by comparing week with
 * currWeek and, within the same week, the column number with cw.
 */
package com.dalvolor.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvolor.course.DoDoApplication;
import com.dalvolor.course.R;
import com.dalvolor.course.activity.CourseEditActivity;
import com.dalvolor.course.activity.CourserInfoActivity;
import com.dalvolor.course.fragment.TabCourseFragment;
import com.dalvolor.course.model.CourseModel;
import com.dalvolor.course.model.WeekCourseModel;
import com.dalvolor.course.util.AppTools;
import com.dalvolor.course.util.ToastUtil;
import com.dalvolor.course.util.WeekUtil;

import java.util.ArrayList;

public class CourseDiaryAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<WeekCourseModel> list_data;

	private DoDoApplication application;

	private TabCourseFragment fm;

	private LayoutInflater listParentContainer;

	/**
	 * Sent to CourseEditActivity as the date of column 1; columns 2 to 5 send WeekUtil.addDay of
	 * it with offsets 1 to 4.
	 */
	private String firstDate;

	/**
	 * Each add tap parses this with Integer.valueOf, so it must hold a whole number or the tap
	 * throws NumberFormatException.
	 */
	private String week;

	private int currWeek;
	/**
	 * Used only when week equals currWeek: a column whose number is below cw refuses new lessons.
	 */
	private int cw;
	/**
	 * Loaded once here and replayed on every tapped cell.
	 */
	protected Animation btnClickAnim;

	public CourseDiaryAdapter(Context context, ArrayList<WeekCourseModel> list_data, String firstDate, String week,
			int currWeek, int cw, DoDoApplication application, TabCourseFragment fm) {
		this.context = context;
		this.list_data = list_data;
		this.application = application;
		this.listParentContainer = LayoutInflater.from(context);
		this.firstDate = firstDate;
		this.week = week;
		// The shown week is compared with this one by year, then week: a later year's weeks all lie
		// ahead and an earlier year's weeks are all past.
		int years = application.getYear() - application.getCurrYear();
		// Example: with getYear() one above getCurrYear() the threshold is 0, so any non-negative
		// week passes the week >= currWeek test; one below gives Integer.MAX_VALUE, and every
		// smaller week fails it.
		this.currWeek = years == 0 ? currWeek : years > 0 ? 0 : Integer.MAX_VALUE;
		this.cw = cw;
		this.fm = fm;
		this.btnClickAnim = AnimationUtils.loadAnimation(context, R.anim.imageview_click);
	}

	@Override
	public int getCount() {
		return list_data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = listParentContainer.inflate(R.layout.adapter_course_diary, null);
			holder = new Holder();
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.img_1 = (ImageView) convertView.findViewById(R.id.img_1);
			holder.img_2 = (ImageView) convertView.findViewById(R.id.img_2);
			holder.img_3 = (ImageView) convertView.findViewById(R.id.img_3);
			holder.img_4 = (ImageView) convertView.findViewById(R.id.img_4);
			holder.img_5 = (ImageView) convertView.findViewById(R.id.img_5);

			holder.img_1_top = (ImageView) convertView.findViewById(R.id.img_1_top);
			holder.img_2_top = (ImageView) convertView.findViewById(R.id.img_2_top);
			holder.img_3_top = (ImageView) convertView.findViewById(R.id.img_3_top);
			holder.img_4_top = (ImageView) convertView.findViewById(R.id.img_4_top);
			holder.img_5_top = (ImageView) convertView.findViewById(R.id.img_5_top);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final WeekCourseModel m = list_data.get(position);
		// Rows are numbered from 1, and the same number is sent as the sort value when a lesson is
		// added.
		holder.tv_number.setText(String.valueOf(position + 1));

		// These calls must come before the checks below, which read the backgrounds setImg leaves,
		// with null meaning the cell holds no lesson.
		setImg(m.getW1(), holder.img_1_top);
		setImg(m.getW2(), holder.img_2_top);
		setImg(m.getW3(), holder.img_3_top);
		setImg(m.getW4(), holder.img_4_top);
		setImg(m.getW5(), holder.img_5_top);

		// A filled cell opens the lesson details by id; an empty cell lets the user add a lesson,
		// and its top image drops any listener a recycled view had so taps reach the cell below.
		if (holder.img_1_top.getBackground() != null) {

			holder.img_1_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					Bundle bd = new Bundle();
					// A painted top image means getW1() returned a model with a class id, so
					// getId() is read from a non-null model.
					bd.putString("id", m.getW1().getId());
					AppTools.toIntent(context, bd, CourserInfoActivity.class);
				}
			});

		} else {
			holder.img_1_top.setOnClickListener(null);
			// setOnClickListener makes a view clickable even when given null, so clickability is
			// switched off afterwards; otherwise the top image would still swallow taps meant for
			// img_1.
			holder.img_1_top.setClickable(false);
			holder.img_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					// Example: with currWeek 5, week 4 shows the error, week 6 opens the editor on
					// any column, and week 5 goes on to the cw check.
					if (Integer.valueOf(week) >= currWeek) {
						// Within the current week, column n refuses when cw exceeds n: with cw 3,
						// columns 1 and 2 show the error and columns 3 to 5 open the editor.
						if (currWeek == Integer.valueOf(week) && cw > 1) {
							ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
						} else {
							Bundle bd = new Bundle();
							bd.putString("sort", String.valueOf(position + 1));
							bd.putString("date", firstDate);
							bd.putString("weekday", "1");
							bd.putString("week", week);
							startIntent(bd);
						}
					} else {
						ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
					}
				}
			});
		}
		// Columns 2 to 5 repeat column 1's logic, changing only the W getter, the views, the cw
		// bound, the date offset and the weekday string.
		if (holder.img_2_top.getBackground() != null) {
			holder.img_2_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					Bundle bd = new Bundle();
					bd.putString("id", m.getW2().getId());
					AppTools.toIntent(context, bd, CourserInfoActivity.class);
				}
			});
		} else {
			holder.img_2_top.setOnClickListener(null);
			holder.img_2_top.setClickable(false);
			holder.img_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					if (Integer.valueOf(week) >= currWeek) {
						if (currWeek == Integer.valueOf(week) && cw > 2) {
							ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
						} else {
							Bundle bd = new Bundle();
							bd.putString("sort", String.valueOf(position + 1));
							bd.putString("date", WeekUtil.addDay(firstDate, 1));
							bd.putString("weekday", "2");
							bd.putString("week", week);
							startIntent(bd);
						}
					} else {
						ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
					}
				}
			});
		}
		if (holder.img_3_top.getBackground() != null) {
			holder.img_3_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					Bundle bd = new Bundle();
					bd.putString("id", m.getW3().getId());
					AppTools.toIntent(context, bd, CourserInfoActivity.class);
				}
			});
		} else {
			holder.img_3_top.setOnClickListener(null);
			holder.img_3_top.setClickable(false);
			holder.img_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					if (Integer.valueOf(week) >= currWeek) {
						if (currWeek == Integer.valueOf(week) && cw > 3) {
							ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
						} else {
							Bundle bd = new Bundle();
							bd.putString("sort", String.valueOf(position + 1));
							bd.putString("date", WeekUtil.addDay(firstDate, 2));
							bd.putString("weekday", "3");
							bd.putString("week", week);
							startIntent(bd);
						}
					} else {
						ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
					}
				}
			});
		}
		if (holder.img_4_top.getBackground() != null) {
			holder.img_4_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					Bundle bd = new Bundle();
					bd.putString("id", m.getW4().getId());
					AppTools.toIntent(context, bd, CourserInfoActivity.class);
				}
			});
		} else {
			holder.img_4_top.setOnClickListener(null);
			holder.img_4_top.setClickable(false);
			holder.img_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					if (Integer.valueOf(week) >= currWeek) {
						if (currWeek == Integer.valueOf(week) && cw > 4) {
							ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
						} else {
							Bundle bd = new Bundle();
							bd.putString("sort", String.valueOf(position + 1));
							bd.putString("date", WeekUtil.addDay(firstDate, 3));
							bd.putString("weekday", "4");
							bd.putString("week", week);
							startIntent(bd);
						}
					} else {
						ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
					}
				}
			});
		}
		if (holder.img_5_top.getBackground() != null) {
			holder.img_5_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					Bundle bd = new Bundle();
					bd.putString("id", m.getW5().getId());
					AppTools.toIntent(context, bd, CourserInfoActivity.class);
				}
			});
		} else {
			holder.img_5_top.setOnClickListener(null);
			holder.img_5_top.setClickable(false);
			holder.img_5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.startAnimation(btnClickAnim);
					if (Integer.valueOf(week) >= currWeek) {
						if (currWeek == Integer.valueOf(week) && cw > 5) {
							ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
						} else {
							Bundle bd = new Bundle();
							bd.putString("sort", String.valueOf(position + 1));
							bd.putString("date", WeekUtil.addDay(firstDate, 4));
							bd.putString("weekday", "5");
							bd.putString("week", week);
							startIntent(bd);
						}
					} else {
						ToastUtil.show(context, context.getResources().getString(R.string.course_add_error));
					}
				}
			});
		}

		return convertView;
	}

	/**
	 * Launches from the fragment rather than the context, so the result returns to the fragment's
	 * onActivityResult under request code 1.
	 */
	public void startIntent(Bundle bd) {
		Intent it = new Intent(context, CourseEditActivity.class);
		it.putExtras(bd);
		fm.startActivityForResult(it, 1);
	}

	/**
	 * Picks a cell's status image from three lesson flags, each counting only when it equals "1".
	 * The background is cleared first so a recycled cell cannot keep an earlier image. A null
	 * model, or one with no class id, leaves the background null, and getView reads that as an
	 * empty cell.
	 */
	public void setImg(CourseModel model, ImageView img) {
		img.setBackgroundDrawable(null);
		if (model != null) {
			if (model.getClass_id() == null || model.getClass_id().equals("")) {
				return;
			}
			String wd = model.getCourse_question_status();
			String bk = model.getCourse_lesson_folder_status();
			String yk = model.getClass_id();
			String pj = model.getCourse_appraise_status();
			if (yk != null && !yk.equals("")) {
				// With the question status set, the image is h_active_b alone, h_active_yb with
				// the appraise status, h_active_ryb with the folder status too, and h_active_rb
				// with the folder status but no appraise status.
				if (wd != null && wd.equals("1")) {
					img.setBackgroundResource(R.drawable.h_active_b);
					if (pj != null && pj.equals("1")) {
						img.setBackgroundResource(R.drawable.h_active_yb);
						// Each later setBackgroundResource overwrites the earlier one, so the
						// fullest combination of flags wins.
						if (bk != null && bk.equals("1")) {
							img.setBackgroundResource(R.drawable.h_active_ryb);
						}
					} else if (bk != null && bk.equals("1")) {
						img.setBackgroundResource(R.drawable.h_active_rb);
					}
				} else {
					// Without the question status, appraise alone gives h_active_y, appraise with
					// folder gives h_active_ry, folder alone gives h_active_r, and no flag gives
					// h_normal.
					if (pj != null && pj.equals("1")) {
						img.setBackgroundResource(R.drawable.h_active_y);
						if (bk != null && bk.equals("1")) {
							img.setBackgroundResource(R.drawable.h_active_ry);
						}
					} else {
						if (bk != null && bk.equals("1")) {
							img.setBackgroundResource(R.drawable.h_active_r);
						} else {
							img.setBackgroundResource(R.drawable.h_normal);
						}
					}
				}
			}
		}
	}

	/**
	 * One Holder per inflated row, stored as its tag: img_n takes add taps for column n, and
	 * img_n_top shows the status image and takes detail taps.
	 */
	static class Holder {
		TextView tv_number;
		ImageView img_1;
		ImageView img_2;
		ImageView img_3;
		ImageView img_4;
		ImageView img_5;
		ImageView img_1_top;
		ImageView img_2_top;
		ImageView img_3_top;
		ImageView img_4_top;
		ImageView img_5_top;
	}
}
