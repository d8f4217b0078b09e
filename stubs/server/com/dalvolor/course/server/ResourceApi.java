package com.dalvolor.course.server;

import com.dalvolor.course.server.BackendServer.Req;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.dalvolor.course.server.BackendServer.eq;
import static com.dalvolor.course.server.BackendServer.map;
import static com.dalvolor.course.server.BackendServer.newest;
import static com.dalvolor.course.server.BackendServer.now;
import static com.dalvolor.course.server.BackendServer.obj;
import static com.dalvolor.course.server.BackendServer.ok;
import static com.dalvolor.course.server.BackendServer.pick;
import static com.dalvolor.course.server.BackendServer.str;

/**
 * Stand-in for the app's backend (which can't be had): the Sign and Resource controllers. Serves sign-in against the
 * seed users, the stage/subject/textbook/grade tree, units, resource types, lists, details, comments, favourites,
 * downloads and ratings, all from BackendServer's tables.
 */
final class ResourceApi {
	private ResourceApi() {
	}

	static void register(BackendServer s) {
		s.route("Sign/login", r -> {
			JsonObject u = s.find("users", "user_name", r.need("user_name"));
			String pwd = r.need("pwd");
			if (u == null) {
				return obj("errcode", "2");
			}
			return pwd.equals(str(u, "user_pwd")) ? obj("errcode", "0", "user_info", BackendServer.userOut(u)) : obj("errcode", "1");
		});
		s.route("Resource/getBaseNode", r -> {
			String id = r.need("id");
			return map(s.where("nodes", o -> str(o, "parent").equals(id)), o -> pick(o, "id", "code", "name"));
		});
		// units of any edition have bb "" and answer with the bb asked for
		s.route("Resource/getUnit", r -> map(s.where("units", o -> eq(o, "xd", r.p("xd")) && eq(o, "xk", r.p("xk"))
				&& eq(o, "nj", r.p("nj")) && (str(o, "bb").isEmpty() || eq(o, "bb", r.p("bb")))), o -> {
					JsonObject u = pick(o, "id", "node_title", "xd", "xk", "bb", "nj", "have_child");
					if (str(o, "bb").isEmpty()) {
						u.addProperty("bb", r.p("bb"));
					}
					return u;
				}));
		s.route("Resource/getCate", r -> map(s.t("cates"), o -> pick(o, "id", "name")));
		// bb may carry the subject code instead of the textbook code; nid matches the node or its parent unit;
		// newest first by order_filed (default on_time)
		s.route("Resource/getResourceList", r -> resourcePage(r, newest(s.where("resources", o -> eq(o, "id", r.p("id"))
				&& eq(o, "xd", r.p("xd")) && eq(o, "xk", r.p("xk")) && (eq(o, "bb", r.p("bb")) || eq(o, "xk", r.p("bb")))
				&& eq(o, "nj", r.p("nj")) && eq(o, "user_id", r.p("user_id")) && eq(o, "resource_type", r.p("resource_type"))
				&& (eq(o, "node_id", r.p("nid")) || str(s.find("units", "id", str(o, "node_id")), "parent").equals(r.p("nid")))),
				r.p("order_filed").isEmpty() ? "on_time" : r.p("order_filed"))));
		s.route("Resource/getMyFavResourceList", r -> resourcePage(r, mine(s, "favs", r)));
		s.route("Resource/getMyDownResourceList", r -> resourcePage(r, mine(s, "downloads", r)));
		s.route("Resource/getResourceInfo", r -> {
			JsonObject o = s.get("resources", "id", r.need("id"));
			JsonObject info = pick(o, "doc_id=id", "node_id", "doc_title=title", "doc_views=views", "doc_remarks", "doc_remark_val",
					"on_time", "file_key", "doc_pdf_key", "doc_page_key", "doc_ext_name=file_type", "file_size");
			info.addProperty("user_name", str(s.user(str(o, "user_id")), "user_realname"));
			info.addProperty("doc_file_name", str(o, "title") + "." + str(o, "file_type"));
			info.add("tags", BackendServer.tags(str(o, "tags")));
			return info;
		});
		// start is an offset with a=1 (activity comments), else a 1-based page number (previews send start=1)
		s.route("Resource/getCommentList", r -> {
			String type = r.need("type"), id = r.need("type_id");
			List<JsonObject> rows = newest(s.where("comments", o -> str(o, "type").equals(type) && str(o, "type_id").equals(id)), "comment_time");
			int limit = r.num("limit", 15), start = r.num("start", 1);
			int offset = "1".equals(r.p("a")) ? start : (Math.max(1, start) - 1) * limit;
			return obj("count", rows.size(), "data", map(BackendServer.slice(rows, offset, limit),
					o -> pick(o, "comment_content", "comment_time", "icon", "real_name")));
		});
		s.route("Resource/addComment", r -> {
			JsonObject u = s.user(r.p("user_id"));
			String id = s.nextId("comments", "id");
			s.t("comments").add(obj("id", id, "type", r.need("type"), "type_id", r.need("id"), "comment_content", r.need("content"),
					"user_id", r.p("user_id"), "real_name", r.p("user_name"), "icon", BackendServer.avatar(u), "reply_id", r.p("reply_id"), "comment_time", now()));
			return ok("评论成功");
		});
		s.route("Resource/favResource", r -> {
			String user = r.need("user_id"), id = s.get("resources", "id", r.need("id")).get("id").getAsString();
			if (!s.where("favs", o -> str(o, "user_id").equals(user) && str(o, "resource_id").equals(id)).isEmpty()) {
				return ok("已经收藏过了");
			}
			s.t("favs").add(obj("user_id", user, "resource_id", id, "time", now()));
			return ok("收藏成功");
		});
		s.route("Resource/getDownloadResourceUrl", r -> {
			JsonObject o = s.find("resources", "id", r.need("id"));
			if (o == null) {
				return obj("status", "-1", "data", "", "msg", "资源不存在");
			}
			if (!r.p("user_id").isEmpty()) {
				s.t("downloads").add(obj("user_id", r.p("user_id"), "resource_id", str(o, "id"), "time", now()));
			}
			return obj("status", "1", "data", "http://files.course-service.example/wenku/" + str(o, "file_key"), "msg", "");
		});
		s.route("Resource/remarkResource", r -> {
			r.need("user_id");
			JsonObject o = s.get("resources", "id", r.need("id"));
			o.addProperty("doc_remarks", String.valueOf(Integer.parseInt(str(o, "doc_remarks")) + 1));
			o.addProperty("doc_remark_val", String.valueOf(Float.parseFloat(str(o, "doc_remark_val")) + r.num("zs", 0) + r.num("ty", 0)));
			return ok("评分成功");
		});
	}

	/** The resources of the user's favs/downloads rows, newest first, each once, filtered by xk and resource_type. */
	private static List<JsonObject> mine(BackendServer s, String table, Req r) {
		Set<JsonObject> rows = new LinkedHashSet<>();
		for (JsonObject o : newest(s.where(table, x -> str(x, "user_id").equals(r.p("user_id"))), "time")) {
			JsonObject res = s.find("resources", "id", str(o, "resource_id"));
			if (res != null && eq(res, "xk", r.p("xk")) && eq(res, "resource_type", r.p("resource_type"))) {
				rows.add(res);
			}
		}
		return new ArrayList<>(rows);
	}

	private static JsonObject resourcePage(Req r, List<JsonObject> rows) {
		return obj("count", rows.size(), "errcode", 0, "data", map(r.page(rows, "page", "page_size"),
				o -> pick(o, "id", "title", "resource_type", "node_id", "file_size", "views", "on_time", "file_key", "file_type")));
	}
}
