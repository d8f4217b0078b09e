package com.dalvolor.course.server;

import com.dalvolor.course.server.BackendServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dalvolor.course.server.BackendServer.eq;
import static com.dalvolor.course.server.BackendServer.map;
import static com.dalvolor.course.server.BackendServer.monday;
import static com.dalvolor.course.server.BackendServer.newest;
import static com.dalvolor.course.server.BackendServer.now;
import static com.dalvolor.course.server.BackendServer.obj;
import static com.dalvolor.course.server.BackendServer.ok;
import static com.dalvolor.course.server.BackendServer.pick;
import static com.dalvolor.course.server.BackendServer.str;

/**
 * Stand-in for the app's backend (which can't be had): the Activity (research activities) and News controllers.
 * Serves activity types, lists, the user's activities and their statistics, the teacher-centre counts, an activity's
 * details, videos, attachments and reviews (blogs), the blog detail and the feedback box, from BackendServer's tables
 * (activity_types, activities, activity_files, blogs, suggestions, resources, courses).
 */
final class ActivityApi {
	private ActivityApi() {
	}

	static void register(BackendServer s) {
		s.route("Activity/getType", r -> map(s.t("activity_types"), o -> pick(o, "id", "name")));
		s.route("Activity/getListNew", r -> {
			List<JsonObject> rows = newest(s.where("activities", o -> eq(o, "subject_code", r.p("inSubject")) && eq(o, "type_id", r.p("inType"))
					&& eq(o, "status", r.p("inStatus")) && eq(o, "class_label", r.p("inClass"))), "activity_info_start_date");
			return obj("rows", map(r.page(rows, "inPage", "inOffset"), o -> activityOut(o, true)), "total", String.valueOf(rows.size()));
		});
		s.route("Activity/getMyActivity", r -> myActivities(s, r));
		s.route("Activity/getStatics", r -> {
			Map<String, Integer> types = new LinkedHashMap<>(), classes = new LinkedHashMap<>();
			for (JsonObject o : mine(s, r.need("user_id"), r.p("subject_code"))) {
				types.merge(str(s.find("activity_types", "id", str(o, "type_id")), "name"), 1, Integer::sum);
				classes.merge(str(o, "class_label"), 1, Integer::sum);
			}
			JsonArray t = new JsonArray(), c = new JsonArray();
			types.forEach((k, v) -> t.add(obj("activity_times", String.valueOf(v), "activity_info_type_label", k)));
			classes.forEach((k, v) -> c.add(obj("activity_times", String.valueOf(v), "activity_info_class_label", k)));
			return obj("activity_type_data", t, "activity_class_data", c);
		});
		s.route("Activity/getTeacherIndexLeftCourseInfo", r -> {
			String user = r.need("inUserId"), from = monday().toString(), to = monday().plusDays(6).toString();
			return obj("upload_resource_total", String.valueOf(s.where("resources", o -> str(o, "user_id").equals(user)).size()),
					"weekly_lesson_total", String.valueOf(s.where("courses", o -> str(o, "user_id").equals(user)
							&& str(o, "course_date").compareTo(from) >= 0 && str(o, "course_date").compareTo(to) <= 0).size()),
					"teacher_total_activity_times", String.valueOf(mine(s, user, "").size()));
		});
		s.route("Activity/getActivityInfoNew", r -> activityOut(s.get("activities", "activity_info_id", r.need("activity_id")), false));
		s.route("Activity/getActivityVideoResource", r -> files(s, r, "video"));
		s.route("Activity/getActivityAttachment", r -> files(s, r, "attachment"));
		s.route("Activity/getActivityMemberEvaluateList", r -> {
			String id = r.need("inActivityId");
			List<JsonObject> rows = newest(s.where("blogs", o -> str(o, "activity_id").equals(id)), "blog_time");
			return obj("rows", map(r.page(rows, "inPage", "inOffset"), o -> {
				JsonObject u = s.user(str(o, "user_id"));
				return obj("activity_member_icon", BackendServer.avatar(u), "activity_member_real_name", str(u, "user_realname"),
						"activity_member_experience_blogtitle", str(o, "blog_title"), "activity_member_experience_blogid", str(o, "id"),
						"activity_member_experience_date", str(o, "blog_time"));
			}), "total", rows.size());
		});
		s.route("Activity/postActivityExperienceToDalvoLor", r -> {
			String id = s.nextId("blogs", "id");
			s.t("blogs").add(obj("id", id, "activity_id", s.get("activities", "activity_info_id", r.need("activity_id")).get("activity_info_id"),
					"user_id", r.need("user_id"), "blog_title", r.p("blog_title"), "blog_content", r.need("blog_content"), "blog_time", now()));
			return ok("发表成功");
		});
		s.route("News/getDetail", r -> pick(s.get("blogs", "id", r.need("id")), "blog_title", "blog_content", "blog_time"));
		s.route("News/addSuggest", r -> {
			s.t("suggestions").add(obj("id", s.nextId("suggestions", "id"), "suggest_id", r.p("id"), "siteid", r.p("siteid"),
					"title", r.p("title"), "content", r.need("content"), "user_id", r.p("user_id"), "user_realname", r.p("user_realname"), "time", now()));
			return ok("感谢您的反馈");
		});
	}

	/** The activities the user takes part in (member_ids), of the subject if given. */
	private static List<JsonObject> mine(BackendServer s, String user, String subject) {
		return newest(s.where("activities", o -> Arrays.asList(str(o, "member_ids").split(",")).contains(user)
				&& eq(o, "subject_code", subject)), "activity_info_start_date");
	}

	private static JsonObject myActivities(BackendServer s, Req r) {
		String from = r.p("start_time"), to = r.p("end_time");
		List<JsonObject> rows = mine(s, r.p("user_id"), r.p("subject_code"));
		rows.removeIf(o -> !from.isEmpty() && Long.parseLong(str(o, "activity_info_start_date")) < Long.parseLong(from)
				|| !to.isEmpty() && Long.parseLong(str(o, "activity_info_start_date")) > Long.parseLong(to));
		return obj("rows", map(r.page(rows, "page", "limit"), o -> activityOut(o, false)), "total", String.valueOf(rows.size()));
	}

	/** An activity as ResearchModel; its icon as a full URL (the open list) or as the file key (elsewhere). */
	private static JsonObject activityOut(JsonObject a, boolean iconUrl) {
		JsonObject o = pick(a, "activity_info_id", "activity_info_start_date", "activity_info_title", "activity_info_icon",
				"activity_info_description", "activity_avg_evaluate", "live_stat");
		if (iconUrl) {
			o.addProperty("activity_info_icon", "http://files.example/jiaocai/" + str(a, "activity_info_icon"));
		}
		o.addProperty("member_total", String.valueOf(str(a, "member_ids").split(",").length));
		return o;
	}

	private static JsonArray files(BackendServer s, Req r, String kind) {
		String id = r.need("activity_id");
		return map(newest(s.where("activity_files", o -> str(o, "activity_id").equals(id) && str(o, "kind").equals(kind)), "activity_resourse_date"),
				o -> pick(o, "activity_resourse_id", "activity_resourse_content", "activity_resourse_date", "activity_resourse_title", "activity_resourse_icon"));
	}
}
