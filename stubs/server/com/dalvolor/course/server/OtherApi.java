package com.dalvolor.course.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.dalvolor.course.server.BackendServer.dateTime;
import static com.dalvolor.course.server.BackendServer.eq;
import static com.dalvolor.course.server.BackendServer.map;
import static com.dalvolor.course.server.BackendServer.newest;
import static com.dalvolor.course.server.BackendServer.now;
import static com.dalvolor.course.server.BackendServer.obj;
import static com.dalvolor.course.server.BackendServer.ok;
import static com.dalvolor.course.server.BackendServer.pick;
import static com.dalvolor.course.server.BackendServer.str;

/**
 * Stand-in for the app's backend (which can't be had): the Question (Q&A) and App (teacher app centre) controllers.
 * Serves questions, answers (with uploaded pictures), tag words for a question, the app list and each user's apps,
 * from BackendServer's tables (questions, answers, words, apps, my_apps).
 */
final class OtherApi {
	private OtherApi() {
	}

	static void register(BackendServer s) {
		s.route("Question/getQuestionList", r -> {
			List<JsonObject> rows = newest(s.where("questions", o -> eq(o, "xd", r.p("xd"))
					&& eq(o, "xk", r.p("xk")) && str(o, "title").contains(r.p("q_title"))), "time");
			return obj("count", rows.size(), "rows", map(r.page(rows, "page", "num"), OtherApi::questionOut));
		});
		s.route("Question/addQuestion", r -> {
			String user = r.need("user_id"), id = s.nextId("questions", "id");
			String name = "1".equals(r.p("is_anymor")) ? "匿名用户" : str(s.user(user), "user_realname");
			s.t("questions").add(obj("id", id, "user_id", user, "user_name", name, "xd", r.p("xd"), "xk", r.p("xk"), "nj", r.p("nj"),
					"title", r.need("title"), "content", s.html(r.p("desc"), r), "tags", r.p("tags"),
					"is_anymor", r.p("is_anymor"), "is_help", r.p("is_help"), "course_id", "", "time", now()));
			return ok("提问成功");
		});
		// words of the text: the known words it contains, then its other pieces of at least `limit` characters
		s.route("Question/getTokenize", r -> {
			String content = r.p("content");
			int min = Math.max(1, r.num("limit", 2));
			Set<String> words = new LinkedHashSet<>();
			for (JsonObject w : s.t("words")) {
				if (content.contains(str(w, "word"))) {
					words.add(str(w, "word"));
				}
			}
			for (String piece : content.split("[\\p{Punct}\\s，。？！、；：“”（）]+")) {
				for (String w : words) {
					piece = piece.replace(w, " ");
				}
				for (String rest : piece.trim().split("\\s+")) {
					if (rest.length() >= min) {
						words.add(rest.length() > 6 ? rest.substring(0, 4) : rest);
					}
				}
			}
			List<JsonObject> list = new ArrayList<>();
			words.stream().limit(10).forEach(w -> list.add(obj("word", w, "tag_name", w)));
			return obj("data", list);
		});
		s.route("Question/getAnswerList", r -> {
			String q = r.need("qid");
			List<JsonObject> rows = newest(s.where("answers", o -> str(o, "question_id").equals(q)), "answer_time");
			return obj("rows", map(r.page(rows, "p", "num"), o -> {
				JsonObject a = pick(o, "answer_id", "answer_content", "answer_time");
				JsonObject u = s.user(str(o, "user_id"));
				a.addProperty("user_name", str(u, "user_realname"));
				a.addProperty("user_image", BackendServer.avatar(u));
				return a;
			}), "count", String.valueOf(rows.size()));
		});
		s.route("Question/getAnswerDetail", r -> obj("data", pick(s.get("answers", "answer_id", r.need("id")), "answer_content")));
		s.route("Question/addAnswer", r -> {
			String q = str(s.get("questions", "id", r.need("question_id")), "id"), id = s.nextId("answers", "answer_id");
			s.t("answers").add(obj("answer_id", id, "question_id", q, "user_id", r.need("user_id"),
					"answer_content", s.html(r.need("answer_content"), r), "answer_time", dateTime(Long.parseLong(now()))));
			return ok("回答成功");
		});
		// an app with xk_code or role "" is for every subject or role
		s.route("App/getMyAppByXk", r -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : s.where("my_apps", o -> str(o, "user_id").equals(r.p("user_id")))) {
				JsonObject app = s.find("apps", "app_id", str(m, "app_id"));
				if (app != null && (str(app, "xk_code").isEmpty() || eq(app, "xk_code", r.p("xk_code")))) {
					rows.add(app);
				}
			}
			return map(rows, OtherApi::appOut);
		});
		s.route("App/getListByXk", r -> obj("rows", map(r.page(s.where("apps", o -> (str(o, "xk_code").isEmpty() || eq(o, "xk_code", r.p("xk_code")))
				&& (str(o, "role").isEmpty() || eq(o, "role", r.p("role")))), "page", "limit"), OtherApi::appOut)));
		s.route("App/addMyApp", r -> {
			String user = r.need("user_id"), app = str(s.get("apps", "app_id", r.need("app_id")), "app_id");
			if (s.where("my_apps", o -> str(o, "user_id").equals(user) && str(o, "app_id").equals(app)).isEmpty()) {
				s.t("my_apps").add(obj("user_id", user, "app_id", app));
			}
			return ok("添加成功");
		});
		s.route("App/delMyApp", r -> {
			String user = r.need("user_id"), app = r.need("app_id");
			s.t("my_apps").removeIf(o -> str(o, "user_id").equals(user) && str(o, "app_id").equals(app));
			return ok("删除成功");
		});
	}

	/** A question as QuestionModel, its comma-separated tags as TagModels. */
	static JsonObject questionOut(JsonObject q) {
		JsonObject o = pick(q, "id", "title", "time", "content", "user_name");
		o.add("tag", BackendServer.tags(str(q, "tags")));
		return o;
	}

	private static JsonObject appOut(JsonObject a) {
		return pick(a, "app_id", "name", "icon", "url");
	}
}
