package com.dalvolor.course.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dalvolor.course.server.BackendServer.eq;
import static com.dalvolor.course.server.BackendServer.map;
import static com.dalvolor.course.server.BackendServer.newest;
import static com.dalvolor.course.server.BackendServer.now;
import static com.dalvolor.course.server.BackendServer.obj;
import static com.dalvolor.course.server.BackendServer.ok;
import static com.dalvolor.course.server.BackendServer.pick;
import static com.dalvolor.course.server.BackendServer.str;
import static com.dalvolor.course.server.BackendServer.userOut;

/**
 * Stand-in for the app's backend (which can't be had): the Course controller. Serves the teacher's week timetable,
 * classes, lessons with their records, medals and impressions, student lists, evaluations and lesson questions,
 * from BackendServer's tables (courses, classes, users, medals, impressions, appraisals, questions).
 */
final class CourseApi {
	private CourseApi() {
	}

	static void register(BackendServer s) {
		// the same grid for format calendar and list: row i = period i+1, w1..w5 = Monday..Friday
		s.route("Course/readCourseList", r -> {
			JsonArray grid = new JsonArray();
			for (int i = 0; i < 7; i++) {
				grid.add(new JsonObject());
			}
			String from = r.p("start_date"), to = r.p("end_date");
			for (JsonObject c : s.where("courses", o -> str(o, "user_id").equals(r.p("user_id"))
					&& (from.isEmpty() || str(o, "course_date").compareTo(from) >= 0) && (to.isEmpty() || str(o, "course_date").compareTo(to) <= 0))) {
				int sort = Integer.parseInt(str(c, "course_sort")), week = Integer.parseInt(str(c, "course_week"));
				if (sort >= 1 && sort <= 7 && week <= 5) {
					grid.get(sort - 1).getAsJsonObject().add("w" + week, pick(c, "id", "course_remark", "course_week", "course_date",
							"course_sort", "course_lesson_folder_status", "course_appraise_status", "course_question_status", "class_id", "class_name"));
				}
			}
			return grid;
		});
		s.route("Course/classListBySchoolAndYear", r -> obj("data", map(s.where("classes",
				o -> eq(o, "school_id", r.p("school_id")) && eq(o, "grade_code", r.p("grade_code"))), o -> pick(o, "class_id", "class_name"))));
		s.route("Course/setCourse", r -> {
			LocalDate date = LocalDate.parse(r.need("date"));
			JsonObject cls = s.get("classes", "class_id", r.need("class_id"));
			String id = s.nextId("courses", "id");
			s.t("courses").add(obj("id", id, "user_id", r.need("user_id"), "class_id", str(cls, "class_id"), "class_name", str(cls, "class_name"),
					"course_date", date.toString(), "course_week", String.valueOf(date.getDayOfWeek().getValue()), "course_sort", r.need("sort"),
					"course_remark", r.p("remark"), "course_lesson_folder_status", "0", "course_appraise_status", "0",
					"course_question_status", "0", "xd", r.p("xd"), "grade", r.p("grade"), "lesson_folder_id", r.p("lesson_folder_id"), "record", ""));
			return ok("排课成功");
		});
		s.route("Course/courseInfo", r -> {
			JsonObject c = s.get("courses", "id", r.need("course_id"));
			List<JsonObject> scores = s.where("appraisals", o -> str(o, "course_id").equals(str(c, "id")));
			String score = scores.isEmpty() ? ""
					: String.format("%.1f", scores.stream().mapToDouble(o -> Double.parseDouble(str(o, "appraise_score"))).average().getAsDouble());
			return obj("class_name", str(c, "class_name"), "school_name", str(s.user(str(c, "user_id")), "school_name"),
					"appraise_score", score, "date", str(c, "course_date"), "week", str(c, "course_week"), "remark", str(c, "course_remark"));
		});
		s.route("Course/courseRecord", r -> obj("content", str(s.get("courses", "id", r.need("course_id")), "record")));
		s.route("Course/updateCourseRecord", r -> {
			JsonObject c = s.get("courses", "id", r.need("course_id"));
			c.addProperty("record", s.html(r.need("record"), r));
			return ok("保存成功");
		});
		s.route("Course/courseImpressionMedal", r -> map(s.where("medals", o -> str(o, "medal_field").equals(r.p("field"))
				&& eq(o, "emotional", r.p("emotional"))), CourseApi::medalOut));
		s.route("Course/studentListByCourse", r -> {
			String cls = str(s.get("courses", "id", r.need("course_id")), "class_id");
			return map(s.where("users", o -> str(o, "class_id").equals(cls)), BackendServer::userOut);
		});
		s.route("Course/addImpressionForCourse", r -> {
			String course = str(s.get("courses", "id", r.need("course_id")), "id"), medal = str(s.get("medals", "id", r.need("medal_id")), "id");
			for (String student : r.need("student_ids").split(",")) {
				if (!student.trim().isEmpty()) {
					s.t("impressions").add(obj("id", s.nextId("impressions", "id"), "course_id", course, "medal_id", medal,
							"student_id", student.trim(), "user_id", r.p("user_id"), "time", now()));
				}
			}
			return ok("添加成功");
		});
		// one entry per medal awarded in the lesson, with its students (each once)
		s.route("Course/courseImpressionListByIds", r -> {
			String course = r.need("course_id");
			Map<String, Set<String>> byMedal = new LinkedHashMap<>();
			for (JsonObject o : newest(s.where("impressions", x -> str(x, "course_id").equals(course)), "time")) {
				byMedal.computeIfAbsent(str(o, "medal_id"), k -> new LinkedHashSet<>()).add(str(o, "student_id"));
			}
			JsonArray a = new JsonArray();
			byMedal.forEach((medal, ids) -> {
				List<JsonObject> students = new ArrayList<>();
				ids.forEach(id -> students.add(userOut(s.user(id))));
				a.add(obj("medal_info", medalOut(s.find("medals", "id", medal)), "students", students, "count", students.size()));
			});
			return a;
		});
		s.route("Course/courseAppraiseDetail", r -> {
			String course = r.need("course_id");
			List<JsonObject> rows = newest(s.where("appraisals", o -> str(o, "course_id").equals(course)), "appraise_time");
			return obj("total", String.valueOf(rows.size()), "data", map(r.page(rows, "page", "num"), o -> obj("appraise_remark",
					str(o, "appraise_remark"), "appraise_user_info", userOut(s.user(str(o, "user_id"))), "appraise_time", str(o, "appraise_time"))));
		});
		s.route("Course/questionsForCourse", r -> {
			String course = r.need("course_id");
			List<JsonObject> rows = newest(s.where("questions", o -> str(o, "course_id").equals(course)), "time");
			return obj("total", String.valueOf(rows.size()), "data", map(r.page(rows, "page", "num"), OtherApi::questionOut));
		});
	}

	static JsonObject medalOut(JsonObject m) {
		JsonObject o = pick(m, "id", "medal_name", "medal_field");
		o.addProperty("medal_icon", "http://files.example/jiaocai/" + str(m, "medal_icon"));
		return o;
	}
}
